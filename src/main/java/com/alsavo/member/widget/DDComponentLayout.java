package com.alsavo.member.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDUriController;

/**
 * Row of a list component built from the list's config: the content's cover, title and brief, bound by name
 * from the row's layout (a layout may leave any of them out). A tap on the row opens its content.
 */
public class DDComponentLayout extends ViewHolder {
    protected DDListConfig listConfig;
    @InjectByName
    protected ImageView item_cover;
    @InjectByName
    protected TextView item_title;
    @InjectByName
    protected TextView item_brief;

    public DDComponentLayout(Context context, DDListConfig listConfig) {
        super(context);
        this.listConfig = listConfig;
    }

    /** Builds the row from its layout and binds the named views. */
    protected void setContentLayout(int layoutId) {
        holder = DDUIApplication.getView(mContext, layoutId);
        Injection.init(this, holder);
    }

    /** Shows the content of a component item. */
    protected void bindContent(final DDComponentBean bean) {
        DDContentBean content = bean.item;
        if (content == null) {
            return;
        }
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(bean);
            }
        });
        if (item_title != null) {
            item_title.setText(content.getTitle());
        }
        if (item_brief != null) {
            item_brief.setText(content.getBrief());
        }
        if (item_cover != null && content.getCover() != null) {
            DDImageLoader.loadImage(mContext, content.getCover().toString(), item_cover);
        } else if (item_cover != null) {
            item_cover.setImageDrawable(null);
        }
    }

    /** Opens the item's content as the framework's lists do: its url, else the default detail page of its model. */
    protected void onItemClick(DDComponentBean bean) {
        String url = bean.item.getUrl();
        DDModuleConfig detail = DDConfigController.getModuleConfigByModel(bean.item.getModel());
        if (TextUtils.isEmpty(url) && detail != null && !TextUtils.isEmpty(detail.uri)) {
            url = Uri.parse(detail.uri).buildUpon().appendQueryParameter("content_id", bean.item.getId()).toString();
        }
        if (!TextUtils.isEmpty(url)) {
            DDUriController.openUri(mContext, url);
        }
    }

    @Override
    public void setData(int position, Object data) {
        bindContent((DDComponentBean) data);
    }
}
