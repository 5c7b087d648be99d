/*
 * One row of the published content list, bound from a PublishDetailHelper: title, brief, a
 * shortened modify time, a revoke icon and a cover picture with rounded corners. The category
 * label is hidden when the row is built, and setData never shows it.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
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
import com.alsavo.manager.publish.utils.ValidateHelper;

public class PublishContentItem extends BaseViewHolder {
    private TextView publishTitle, publishBrief, publishCategory, publishTime;
    private ImageView publishPic, publishRevoke;
    private PublishDetailHelper helper;

    public PublishContentItem(Context context) {
        super(context);
        holder = DDApplication.getView(context, R.layout.publish_item_content);
        publishPic = (ImageView) holder.findViewById(R.id.publish_pic);
        publishTitle = (TextView) holder.findViewById(R.id.publish_title);
        publishBrief = (TextView) holder.findViewById(R.id.publish_brief);
        publishRevoke = (ImageView) holder.findViewById(R.id.publish_revoke);
        publishCategory = (TextView) holder.findViewById(R.id.publish_category);
        publishTime = (TextView) holder.findViewById(R.id.publish_time);
        publishCategory.setVisibility(View.GONE);

    }

    @Override
    public void setData(int position, Object data) {
        helper = (PublishDetailHelper) data;
        publishTitle.setText(helper.getTitle());
        String brief = helper.getBrief();
        // An invalid brief is made INVISIBLE rather than GONE, so it still takes up its space in
        // the layout.
        if (ValidateHelper.isValid(brief)) {
            publishBrief.setVisibility(View.VISIBLE);
            publishBrief.setText(brief);
        } else {
            publishBrief.setVisibility(View.INVISIBLE);
        }

        String time = helper.getModifyTime();
        if (!TextUtils.isEmpty(time)) {
            // Keeps only the text before the second colon, so "10:20:30" becomes "10:20". "12:05"
            // stays as it is, and text without a colon is shown unchanged.
            if (time.contains(":")) {
                String[] times = time.split(":");
                if (times != null && times.length >= 2) {
                    time = times[0] + ":" + times[1];
                }
            }
            if (!TextUtils.isEmpty(time)) {
                publishTime.setText(time);
            }
        } else {
            // An empty time clears the label, so it never keeps text from an earlier bind.
            publishTime.setText("");
        }
        // The revoke icon shows only when the status is valid and the item is not published; every
        // other case hides it.
        publishRevoke.setVisibility(helper.isStatusValid() ? helper.isDataPublish() ? View.GONE : View.VISIBLE : View.GONE);
        DDImage indexPic = helper.getIndexPic();
        if (indexPic != null) {
            // A present cover is loaded with corners rounded by 10 and with default_index as its
            // fallback images. Without a cover, default_index is shown directly.
            DDImageConfig imageconfig = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
            Transformation<Bitmap> cornerTransform = DDImageLoader.getCornerTransform(mContext, 10);
            DDImageLoader.loadImage(mContext, indexPic.toString(), publishPic, imageconfig, cornerTransform);
        } else {
            publishPic.setImageResource(R.drawable.default_index);
        }

    }
}
