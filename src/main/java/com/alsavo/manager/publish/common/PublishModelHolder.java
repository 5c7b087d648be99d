/*
 * Builds one cell of a three-per-row model grid and opens the model editor when the cell is
 * tapped. The constructor sizes the cell and its icon from the screen width. setData only records
 * the ModelParam and shows its name. The click handler reads that model when the tap happens, so
 * it always launches PublishModelMain with the model from the most recent bind.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.publish.PublishModelMain;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.ModelParam;

public class PublishModelHolder extends BaseViewHolder {
    /**
     * Gap in dp, converted to pixels in the constructor; it is counted four times per row, at the
     * outer edges and between the cells.
     */
    public static final int ITEM_MARGIN = 20;//两个模型间距
    private ImageView modelIcon;
    private TextView modelName;
    private View modelLayout;
    private ModelParam currentModel;

    /**
     * Divisor for the cell width; changing it without changing the four-gap count throws off the
     * layout.
     */
    private static final int ITEM_COUNT = 3;//一行显示多少个Item

    public PublishModelHolder(Context context) {
        super(context);
        holder = DDApplication.getView(this.mContext, R.layout.publish_item_model);
        modelLayout = holder.findViewById(R.id.model_layout);
        modelIcon = (ImageView) holder.findViewById(R.id.model_icon);
        modelName = (TextView) holder.findViewById(R.id.model_name);
        int screenWidth = DDApplication.getApp().getResources().getDisplayMetrics().widthPixels;
        int className_content_margin = ScreenUtil.dpToPx(ITEM_MARGIN);
        // Four gaps for three cells. For example, on a 1080 px wide screen at density 3 the gap is
        // 60 px, so the width is (1080 - 240) / 3 = 280 and the height 280 × 1.1 = 308.
        int className_content_width = (screenWidth - className_content_margin * 4) / ITEM_COUNT;
        int classContentHeight = (int) (className_content_width * 1.1);
        ViewGroup.LayoutParams linearParams = modelLayout.getLayoutParams();
        // A freshly inflated view may have no layout params yet, so new ones are set; otherwise
        // the existing ones are changed in place.
        if (linearParams == null) {
            modelLayout.setLayoutParams(new ViewGroup.LayoutParams(className_content_width, classContentHeight));
        } else {
            linearParams.width = className_content_width;
            linearParams.height = classContentHeight;
        }
        // The icon is 40% of the cell width, and 1.14 times that tall; for a 280 px cell that is
        // 112 × 127.
        className_content_width = (int) (className_content_width * 0.4);
        classContentHeight = (int) (1.14 * className_content_width);
        // The cast needs the icon's parent in publish_item_model to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) modelIcon.getLayoutParams();
        layoutParams.width = className_content_width;
        layoutParams.height = classContentHeight;

        modelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PublishModelMain.class);
                // The extras tell PublishModelMain to create a new file from the chosen model; the
                // whole ModelParam object is passed under model_id.
                intent.putExtra("edit_action", "new_file");
                intent.putExtra("model_id", currentModel);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        currentModel = (ModelParam) data;
        // A null model leaves the name from the previous bind on screen, but a click will then
        // pass null as model_id.
        if (currentModel != null) {
            modelName.setText(currentModel.getName());
        }
    }


}
