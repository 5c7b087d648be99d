/*
 * Shows one slider page as a centre-cropped image filling its parent. setData records the
 * position, lets the base class bind the item, then loads the item model's cover and attaches the
 * tap handling.
 */
package com.alsavo.app.view.cmp.slide.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.app.view.cmp.slide.style.DDCmpSliderStyle;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * One page of the slider: the content's cover filling the page; a tap opens the content (its title,
 * shown by the slider, opens it too through titleOnClick).
 */
class DDSlideImageItem extends DDBaseItemViewEvent {

	private final DDImageView mImageView;

	DDSlideImageItem(DDViewContext context, DDViewGroup parent, DDCmpSliderStyle style) {
		super(context, parent, style);
		mImageView = new DDImageView(mContext);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mImageView);
	}

	@Override
	public void setData(int position, Object data) {
		this.position = position;
		super.setData(position, data);
		Object cover = itemModel != null ? itemModel.getCover() : null;
		// A DDImage cover gives its url with 0, 0 as size arguments, and a String cover is used as
		// is. Anything else, or a null model, loads an empty url.
		String url = cover instanceof DDImage ? ((DDImage) cover).getImageUrl(0, 0) : cover instanceof String ? (String) cover : "";
		DDImageLoader.loadImage(getContext(), url, mImageView);
		// setItemEvent is attached only when setIndexPicEvent returns false, so this method sets
		// one of the two handlers, not both.
		if (!setIndexPicEvent(mImageView)) {
			setItemEvent(mImageView);
		}
	}
}
