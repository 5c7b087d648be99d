/*
 * Binds one draft entry to a reusable list row inflated from publish_item_content. The constructor
 * looks up the row's views once, and each setData call fills them from a PublishDetailHelper with
 * the title, converted modify time, category and index picture.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.utils.CommonUtils;

/**
 * 应用内容条目的基本结构
 */
public class PublishDraftsItem extends BaseViewHolder {
    /**
     * Holds the entry last passed to setData; each bind replaces it.
     */
    private PublishDetailHelper dataHelper;
    private ImageView publishPic;
    private TextView publishTitle;
    private TextView publishBrief;
    private TextView publishCategory;
    private TextView publishTime;

    public PublishDraftsItem(Context mContext) {
        super(mContext);
        holder = DDApplication.getView(mContext, R.layout.publish_item_content);
        publishPic = (ImageView) holder.findViewById(R.id.publish_pic);

        publishTitle = (TextView) holder.findViewById(R.id.publish_title);
        publishBrief = (TextView) holder.findViewById(R.id.publish_brief);
        publishCategory = (TextView) holder.findViewById(R.id.publish_category);
        publishTime = (TextView) holder.findViewById(R.id.publish_time);
        // Lets the row receive long presses; what a long press does is decided by whoever handles
        // the row.
        holder.setLongClickable(true);
    }

    /**
     * Expects data to be a non-null PublishDetailHelper whose getDetail() is non-null; anything
     * else fails on the cast or on the first getter. When the entry has no index picture, the row
     * shows default_index instead.
     */
    public void setData(int position, Object data) {
        dataHelper = (PublishDetailHelper) data;
        publishTitle.setText(dataHelper.getTitle());
        // The modify time is passed straight to the converter, with no empty check.
        publishTime.setText(CommonUtils.converIso8601Time(dataHelper.getModifyTime()));

        publishCategory.setText(dataHelper.getDetail().getCategory());
        DDImage pic = dataHelper.getIndexPic();
        if (pic != null) {
            // default_index fills both image-config slots, so that drawable appears whenever the
            // remote picture is not shown.
            DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
            Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, 10);
            // The DDImage is turned into a string by concatenation, so its toString() supplies the
            // address handed to the loader, along with a corner transform of 10.
            DDImageLoader.loadImage(mContext, pic + "", publishPic, config, transform);
        } else {
            publishPic.setImageResource(R.drawable.default_index);
        }
    }
}
