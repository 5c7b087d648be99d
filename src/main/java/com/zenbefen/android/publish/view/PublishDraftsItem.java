/*
 * Shows one draft entry in a list and opens it for editing when tapped. The constructor inflates
 * the publish_item_content layout and binds its views with ButterKnife. setData fills the title,
 * formatted modify time, category and index picture from a PublishDetailHelper, and keeps that
 * helper for the click handler. A tap starts PublishModelMain with the draft's detail map, the
 * action "modify" and its model id as extras.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.content.Intent;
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
import com.zenbefen.android.publish.PublishModelMain;

public class PublishDraftsItem extends ViewHolder {

    @BindView(R.id.publish_pic)
    ImageView publishPic;
    @BindView(R.id.publish_title)
    TextView publishTitle;
    @BindView(R.id.publish_brief)
    TextView publishBrief;
    @BindView(R.id.publish_category)
    TextView publishCategory;
    @BindView(R.id.publish_time)
    TextView publishTime;

    /**
     * setData stores the item here and the click listener reads it, so a row must be filled before
     * it can be tapped.
     */
    private PublishDetailHelper dataHelper;

    @Override
    public void setData(int position, Object data) {
        dataHelper = (PublishDetailHelper) data;

        publishTitle.setText(dataHelper.getTitle());
        publishTime.setText(Utils.converIso8601Time(dataHelper.getModifyTime()));
        publishCategory.setText(dataHelper.getDetail().getCategory());

        DDImage sourcePic = dataHelper.getIndexPic();
        // With no index picture the placeholder is set directly, so a reused row does not keep an
        // earlier item's image. Otherwise the loader gets the picture's string form, with the
        // placeholder passed as both config drawables.
        if (sourcePic != null) {
            DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
            DDImageLoader.loadImage(mContext, sourcePic.toString(), publishPic, config);
        } else {
            publishPic.setImageResource(R.drawable.default_index);
        }
    }

    public PublishDraftsItem(Context context) {
        super(context);
        this.holder = DDUIApplication.getView(context, R.layout.publish_item_content);
        // Binding must follow inflation, since it fills the annotated fields from holder, and
        // setData needs them non-null.
        ButterKnife.bind(this, holder);

        this.holder.setLongClickable(true);
        this.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PublishModelMain.class);
                intent.putExtra("data", dataHelper.getDetailWithMap());
                intent.putExtra("edit_action", "modify");
                intent.putExtra("model_id", dataHelper.getModelId());
                mContext.startActivity(intent);
            }
        });
    }
}
