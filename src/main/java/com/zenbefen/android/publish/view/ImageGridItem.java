/*
 * View holder for one cell of a three-column image grid. A cell shows either the add placeholder
 * (TYPE_ADD) or an image loaded from a URL. Image cells show a delete button that reports the
 * bound URL to itemClicker.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;

public class ImageGridItem extends ViewHolder {
    public static final String TYPE_ADD = "type_add";
    @BindView(R.id.editor_image)
    ImageView editorImage;
    @BindView(R.id.editor_image_delete)
    ImageView editorImageDelete;
    private String imageUrl;

    public ImageGridItem(Context mContext) {
        super();
        holder = DDUIApplication.getView(mContext, R.layout.publish_item_image_picker);
        ButterKnife.bind(this, holder);
        // Square cell size: screen width minus toDip(40) and two toDip(10) gaps, split into three
        // equal parts.
        int imageWidth = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(40) - DDScreenUtils.toDip(10) * 2) / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        params.gravity = Gravity.CENTER;
        editorImage.setLayoutParams(params);
        // The handler reads imageUrl at click time, so it reports whatever the latest setData
        // bound.
        editorImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicker != null)
                    itemClicker.onClick(editorImageDelete, imageUrl);
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        // Data must be a String. TYPE_ADD is matched by value and shows the add icon with the
        // delete button hidden.
        imageUrl = (String) data;
        if (imageUrl.equals(TYPE_ADD)) {
            editorImage.setImageResource(R.drawable.icon_imgpicker_add);
            editorImageDelete.setVisibility(View.GONE);
        } else {
            DDImageLoader.loadImage(mContext, imageUrl, editorImage);
            editorImageDelete.setVisibility(View.VISIBLE);
        }
    }
}
