package com.alsavo.member.widget;

import android.content.Context;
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

/**
 * Row of a list component built from the list's config: the content's cover, title and brief, bound by name
 * from the row's layout (a layout may leave any of them out).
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
    protected void bindContent(DDComponentBean bean) {
        DDContentBean content = bean.item;
        if (content == null) {
            return;
        }
        if (item_title != null) {
            item_title.setText(content.getTitle());
        }
        if (item_brief != null) {
            item_brief.setText(content.getBrief());
        }
        if (item_cover != null && content.getCover() != null) {
            DDImageLoader.loadImage(mContext, content.getCover().toString(), item_cover);
        }
    }

    @Override
    public void setData(int position, Object data) {
        bindContent((DDComponentBean) data);
    }
}
