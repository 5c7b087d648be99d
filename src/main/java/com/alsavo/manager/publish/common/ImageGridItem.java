/*
 * Grid cell for the image picker that shows either a picked image with a delete button or the
 * special add tile. Its side length is a third of the screen width left after fixed dip offsets,
 * and a tap on the delete icon reports the cell's current image URL to itemClicker.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;

public class ImageGridItem extends BaseViewHolder{
	
	/**
	 * Data value that marks the add tile instead of an image URL.
	 */
	public static final String TYPE_ADD = "type_add";

	private ImageView editorImage;
	private ImageView editorImageDelete;
	/**
	 * Updated on every setData, so the delete click reports the URL the cell shows now, not the
	 * one it was created with.
	 */
	private String imageUrl;
	
	public ImageGridItem(Context context) {
		super(context);
		holder = DDApplication.getView(context, R.layout.publish_item_image_picker);
		editorImage = (ImageView) holder.findViewById(R.id.editor_image);
		editorImageDelete = (ImageView) holder.findViewById(R.id.editor_image_delete);
		
		// Example: if WIDTH were 1080, toDip(40) 120 and toDip(10) 30, then (1080 - 120 - 60) / 3
		// = 300, so each square cell would be 300 pixels wide.
		int width = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(40)
				- DDScreenUtils.toDip(10) * 2) / 3;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
		lp.gravity = Gravity.CENTER;
		editorImage.setLayoutParams(lp);
		
		editorImageDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClicker != null) {
					itemClicker.onClick(editorImageDelete, imageUrl);
				}
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		// data must be a String, or this cast throws ClassCastException.
		imageUrl = (String) data;
		// The add tile loads a drawable and hides the delete icon, since there is nothing to
		// delete.
		if (TYPE_ADD.equals(imageUrl)) {
			DDImageLoader.loadImage(mContext, R.drawable.icon_imgpicker_add,
					editorImage);
			editorImageDelete.setVisibility(View.GONE);
		} else {
			DDImageLoader.loadImage(mContext, imageUrl, editorImage);
			editorImageDelete.setVisibility(View.VISIBLE);
		}
	}

}
