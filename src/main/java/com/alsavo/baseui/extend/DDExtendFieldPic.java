/*
 * Shows an optional text label next to one image whose URL comes from a JSON image object in the
 * field value. init creates both views, sizing the image from valueSize and picHWScale.
 * setFieldContent parses the value and hides the field when there is no bean or no URL; otherwise
 * it adds the label and loads the image with rounded corners through DDImageLoader.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDExtendFeild;

/**
 * 自定义字段的图片类型
 */
public class DDExtendFieldPic extends DDExtendFieldBaseLinearLayout {

	private ImageView mIvValue;

	private TextView mTvIconText;

	public DDExtendFieldPic(Context context, DDExtendFeild config) {
		super(context, config);
	}

	@Override
	public void appendIcon() {
		DDExtendUtils.appendExtendFieldIcon(mTvIconText, mFieldConfig);
	}

	private LinearLayout.LayoutParams getTextParams() {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		return textParams;
	}

	@Override
	public void init() {
		mTvIconText = new TextView(mContext);
		mTvIconText.setIncludeFontPadding(false);// 去除文字上下的padding
		mTvIconText.setTextColor(mFieldConfig.textColor.getColor());
		try {
			mTvIconText.setTextSize(mFieldConfig.textSize);
		} catch (NumberFormatException e) {
		}
		mTvIconText.setLayoutParams(getTextParams());

		mIvValue = new ImageView(mContext);
		// CENTER_CROP fills the fixed box from getValueImageParams and crops whatever overflows.
		mIvValue.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mIvValue.setLayoutParams(getValueImageParams());
	}

	/* 根据配置的valueSize确定图片的大小 */
	private LinearLayout.LayoutParams getValueImageParams() {
		// If parsing or scaling throws, the size stays 0 by 0.
		int height = 0;
		int width = 0;
		try {
			height = DDScreenUtils.sp2px(DDUtil.parseFloat(mFieldConfig.valueSize));
			// picHWScale is height over width, so width = height / scale: 90 px tall at scale 1.5
			// gives 60 px wide.
			width = (int) (height / mFieldConfig.picHWScale);
		} catch (Exception e) {
		}
		// A width of zero falls back to a square of the height.
		if (width == 0) {
			width = height;
		}
		// 按传入的scale，等比例生成图片
		LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(width, height);
		picLayoutParams.gravity = Gravity.CENTER;
		return picLayoutParams;
	}

	@Override
	public void setOnlyFieldText(String fieldText) {
		mTvIconText.setText(fieldText);
		mTvIconText.setTextColor(mFieldConfig.textColor.getColor());
		try {
			mTvIconText.setTextSize(mFieldConfig.textSize);
		} catch (NumberFormatException e) {
		}
		removeView(mTvIconText);
		addView(mTvIconText);
	}

	@Override
	public void setFieldContent(String extendText, String extendValue) {
		DDImage imgBean = DDJsonUtils.parseBean(extendValue, DDImage.class);
		if (imgBean == null) {
			setExtendFieldViewGone();
		} else {
			// The bean's toString() serves as the image URL; an empty result hides the field.
			String imgUrl = imgBean.toString();
			if (TextUtils.isEmpty(imgUrl)) {
				setExtendFieldViewGone();
			} else {
				if (!DDUtil.isInValid(extendText)) {
					mTvIconText.setText(extendText);
					removeView(mTvIconText);
					addView(mTvIconText);
				}

				// Corners are rounded by picCornerRadius through a Glide bitmap transformation.
				Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, mFieldConfig.picCornerRadius);
				DDImageLoader.loadImage(mContext, imgUrl, mIvValue, transform);
				// Remove then add so the image view is attached once and sits after the label.
				removeView(mIvValue);
				addView(mIvValue);
			}
		}
	}

}
