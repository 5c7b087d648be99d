/*
 * Shows one search result in the publish_item_content layout, with the category line hidden and no
 * click handling. setData fills the title, brief, formatted modify time and index picture from a
 * PublishDetailHelper. It hides, clears or substitutes a placeholder for each part the item lacks,
 * and sets every view it touches, so a reused row shows nothing from the previous item.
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
import com.zenbefen.android.main.util.Utils;
import com.zenbefen.android.main.util.ValidateHelper;

public class PublishSearchItem extends ViewHolder {
    @BindView(R.id.publish_pic)
    ImageView publishPic;
    @BindView(R.id.publish_title)
    TextView publishTitle;
    @BindView(R.id.publish_brief)
    TextView publishBrief;
    @BindView(R.id.publish_revoke)
    ImageView publishRevoke;
    @BindView(R.id.publish_category)
    TextView publishCategory;
    @BindView(R.id.publish_time)
    TextView publishTime;

    private PublishDetailHelper dataHelper;

    public PublishSearchItem(Context context) {
        super(context);
        this.holder = DDUIApplication.getView(context, R.layout.publish_item_content);
        ButterKnife.bind(this, holder);
        // Hidden once here; setData never touches the category view, so it stays hidden when the
        // row is reused.
        this.publishCategory.setVisibility(View.GONE);
    }

    @Override
    public void setData(int position, Object data) {
        dataHelper = (PublishDetailHelper) data;
        publishTitle.setText(dataHelper.getTitle());

        String brief = dataHelper.getBrief();
        // A brief that fails ValidateHelper is made INVISIBLE rather than GONE, so it still takes
        // its space in the row. VISIBLE is set again in the other branch because a reused row may
        // have been hidden.
        if (ValidateHelper.isValid(brief)) {
            publishBrief.setVisibility(View.VISIBLE);
            publishBrief.setText(brief);
        } else {
            publishBrief.setVisibility(View.INVISIBLE);
        }

        String time = dataHelper.getModifyTime();
        // With no modify time the text is cleared.
        if (!TextUtils.isEmpty(time)) {
            publishTime.setText(Utils.converIso8601Time(time));
        } else {
            publishTime.setText("");
        }

        DDImage sourcePic = dataHelper.getIndexPic();
        // Same picture rule as drafts: the placeholder when there is no index picture, otherwise a
        // load of its string form with the placeholder for both config drawables.
        if (sourcePic != null) {
            DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
            DDImageLoader.loadImage(mContext, sourcePic.toString(), publishPic, config);
        } else {
            publishPic.setImageResource(R.drawable.default_index);
        }
    }
}
