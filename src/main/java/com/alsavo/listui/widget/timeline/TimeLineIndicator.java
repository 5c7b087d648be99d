/*
 * Shows a timeline marker image whose size, margins and corner radius come from a style config.
 * setIndicatorModel should run first: it stores the config, copies the icon padding into the
 * margin fields, reads the icon size, and gives the view square layout params when its parent is a
 * RelativeLayout or LinearLayout. setIcon then reads the corner radius and the stored iconSize,
 * parses the icon JSON into an image bean, and hands a URL sized to that square to the image
 * loader with a corner transform.
 */
package com.alsavo.listui.widget.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.listui.style.DDStyleConfigListUiTimeLine;

/**
 * 这是时光轴的标识view，统一处理位置与圆角
 * 
 */
public class TimeLineIndicator extends ImageView {

	/**
	 * Margins copied from the config's icon padding. They are only overwritten when the padding is
	 * non-null, so a later config without padding keeps the earlier values.
	 */
	private int leftPadding = 0;
	private int topPadding = 0;
	private int rightPadding = 0;
	private int bottomPadding = 0;
	/**
	 * Edge of the square used both for the layout params and for the requested image size. It
	 * stays 0 until a config is set, and setIcon then passes an empty URL.
	 */
	private int iconSize;
	private DDStyleConfigListUiTimeLine timeLineConfig;
	private static final String TAG = "TimeLineIndicator";

	public TimeLineIndicator(Context context) {
		super(context);
		// CENTER_CROP fills the square bounds, cropping the overflow rather than leaving empty
		// bands.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public TimeLineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setIndicatorModel(DDStyleConfigListUiTimeLine timeLineConfig) {
		this.timeLineConfig = timeLineConfig;
		if (timeLineConfig != null) {
			DDMargins iconPadding = timeLineConfig.getIconPadding();
			if (iconPadding != null) {
				leftPadding = iconPadding.getLeft();
				topPadding = iconPadding.getTop();
				rightPadding = iconPadding.getRight();
				bottomPadding = iconPadding.getBottom();
			}
			iconSize = timeLineConfig.getIconSize();
			// The view must already be attached for the size to apply. With no parent, or a parent
			// of another type, the existing layout params are kept and only the fields change.
			if (getParent() instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize,
						iconSize);
				params.leftMargin = leftPadding;
				params.topMargin = topPadding;
				params.rightMargin = rightPadding;
				params.bottomMargin = bottomPadding;
				setLayoutParams(params);
			} else if (getParent() instanceof LinearLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
				params.leftMargin = leftPadding;
				params.topMargin = topPadding;
				params.rightMargin = rightPadding;
				params.bottomMargin = bottomPadding;
				setLayoutParams(params);
			}
		}
	}

	public void setIcon(String icon) {
		// A null or empty icon string returns early and leaves the current image as it is.
		if (!TextUtils.isEmpty(icon)) {
			// The radius stays 0 when no config has been set.
			int radius = 0;
			if (timeLineConfig != null) {
				radius = timeLineConfig.getIconRadius();
			}
			Transformation<Bitmap> transformation = DDImageLoader.getCornerTransform(getContext(),
					radius);
			DDImage timeIndicatorIcon = DDJsonUtils.parseBean(icon, DDImage.class);
			// With iconSize 40 and a parsed bean, the URL is asked for at 40 x 40. If iconSize is
			// 0 or parsing gives null, an empty URL is passed and the result is left to the loader
			// and its image config.
			DDImageLoader.loadImage(getContext(), iconSize != 0 && timeIndicatorIcon != null ? timeIndicatorIcon
					.getImageUrl(iconSize, iconSize) : "", this,
					new DDImageConfig(R.drawable.pictures_no, R.drawable.pictures_no),
					transformation);
		}
	}

}
