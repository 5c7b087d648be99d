/*
 * A list row showing one published entry from a PublishDetailHelper: its title, an optional brief,
 * a shortened modify time, a revoke marker and a cover picture. ButterKnife binds the views in the
 * constructor, and the category label is always hidden.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.commons.bean.DDImage;
import com.zenbefen.android.main.bean.PublishDetailHelper;
import com.zenbefen.android.main.util.ValidateHelper;

public class PublishContentItem extends ViewHolder {

    @BindView(R.id.publish_title)
    TextView publishTitle;
    @BindView(R.id.publish_brief)
    TextView publishBrief;
    @BindView(R.id.publish_category)
    TextView publishCategory;
    @BindView(R.id.publish_time)
    TextView publishTime;
    @BindView(R.id.publish_revoke)
    ImageView publishRevoke;
    @BindView(R.id.publish_pic)
    ImageView publishPic;

    private PublishDetailHelper helper;

    public PublishContentItem(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.publish_item_content);
        ButterKnife.bind(this, holder);
        publishCategory.setVisibility(View.GONE);
    }

    @Override
    public void setData(int position, Object data) {
        helper = (PublishDetailHelper) data;
        publishTitle.setText(helper.getTitle());
        String brief = helper.getBrief();
        if (ValidateHelper.isValid(brief)) {
            publishBrief.setVisibility(View.VISIBLE);
            publishBrief.setText(brief);
        } else {
            // INVISIBLE, not GONE, keeps the brief's space in the layout.
            publishBrief.setVisibility(View.INVISIBLE);
        }

        String time = helper.getModifyTime();
        if (!TextUtils.isEmpty(time)) {
            // Drops the seconds by keeping the first two colon fields, so "12:05:33" becomes
            // "12:05". "12:" splits into one field and stays as it is, and a time without a colon
            // is shown whole.
            if (time.contains(":")) {
                String[] datas = time.split(":");
                if (datas != null && datas.length >= 2)
                    time = datas[0] + ":" + datas[1];
            }
            if (!TextUtils.isEmpty(time))
                publishTime.setText(time);
        } else {
            publishTime.setText("");
        }
        // The revoke marker shows only for a valid status that is not published.
        if (helper.isStatusValid())
            publishRevoke.setVisibility(helper.isDataPublish() ? View.GONE : View.VISIBLE);
        else
            publishRevoke.setVisibility(View.GONE);
        DDImage indexPic = helper.getIndexPic();
        if (indexPic != null) {
            // default_index is given for both config drawables; without an index picture it is
            // shown directly.
            DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
            DDImageLoader.loadImage(mContext, indexPic.toString(), publishPic, config);
        } else {
            publishPic.setImageResource(R.drawable.default_index);
        }
    }
}
