/*
 * Binds one search-result entry to a row that uses the same publish_item_content layout as drafts.
 * The category view is hidden once at construction. setData fills the title, the brief when valid,
 * the converted modify time and the index picture from a PublishDetailHelper, with fallbacks for a
 * missing brief, time or picture.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.ValidateHelper;

/**
 * 应用内容条目的基本结构
 */
public class PublishSearchItem extends BaseViewHolder {
    /**
     * Holds the entry last passed to setData.
     */
    private PublishDetailHelper dataHelper;
    private ImageView publishPic;
    private TextView publishTitle;
    private TextView publishBrief;
    private ImageView publishRevoke;
    private TextView publishCategory;
    private TextView publishTime;

    public PublishSearchItem(Context mContext) {
        super(mContext);
        holder = DDApplication.getView(mContext, R.layout.publish_item_content);
        publishPic = (ImageView) holder.findViewById(R.id.publish_pic);

        publishTitle = (TextView) holder.findViewById(R.id.publish_title);
        publishBrief = (TextView) holder.findViewById(R.id.publish_brief);
        publishRevoke = (ImageView) holder.findViewById(R.id.publish_revoke);
        publishCategory = (TextView) holder.findViewById(R.id.publish_category);
        publishTime = (TextView) holder.findViewById(R.id.publish_time);
        // Search results never show a category, so it is hidden for the whole life of the row, not
        // per bind.
        publishCategory.setVisibility(View.GONE);
    }

    /**
     * Expects data to be a non-null PublishDetailHelper; the cast and getTitle() fail otherwise.
     */
    public void setData(int position, Object data) {
        dataHelper = (PublishDetailHelper) data;
        publishTitle.setText(dataHelper.getTitle());
        String brief = dataHelper.getBrief();
        // Each branch sets visibility explicitly, because a reused row may still carry the state
        // from its previous entry.
        if (ValidateHelper.isValid(brief)) {
            publishBrief.setVisibility(View.VISIBLE);
            publishBrief.setText(brief);
        } else {
            // INVISIBLE, not GONE, keeps the brief's space, so rows stay the same height whether
            // or not they have a brief.
            publishBrief.setVisibility(View.INVISIBLE);
        }
        String modifyTime = dataHelper.getModifyTime();
        // A null or empty modify time clears the time view's text.
        if (!TextUtils.isEmpty(modifyTime)) {
            publishTime.setText(CommonUtils.converIso8601Time(modifyTime));
        } else {
            publishTime.setText("");
        }

        DDImage pic = dataHelper.getIndexPic();
        if (pic != null) {
            // default_index fills both config slots as the fallback image.
            DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
            // No corner transform is applied here, unlike the draft row; the DDImage's toString()
            // gives the load address.
            DDImageLoader.loadImage(mContext, pic + "", publishPic, config);
        } else {
            publishPic.setImageResource(R.drawable.default_index);
        }
    }
}
