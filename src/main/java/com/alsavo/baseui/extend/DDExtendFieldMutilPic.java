/*
 * Shows an optional text label and a grid of photos parsed from a JSON list in the field value.
 * init creates the grid and the label view; setFieldContent and setOnlyFieldText attach them and
 * appendIcon decorates the label, so all three rely on init having run. A value that parses to
 * null hides the whole field.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendLine;
import com.alsavo.commons.v2.bean.DDPhotoBean;

import java.util.List;

/**
 * 组合图片的组合类
 */
public class DDExtendFieldMutilPic extends DDExtendFieldBaseLinearLayout {

	/**
	 * Line-level config, passed only to NineGridlayout.
	 */
	private DDExtendLine mLineConfig;
	private NineGridlayout mNineGridlayout;
	private TextView mTvIconText;
	private List<DDPhotoBean> imgBeanList;

	public DDExtendFieldMutilPic(Context context, DDExtendLine lineConfig, DDExtendFeild config) {
		super(context, config);
		mLineConfig = lineConfig;
	}

	@Override
	public void appendIcon() {
		DDExtendUtils.appendExtendFieldIcon(mTvIconText, mFieldConfig);
	}

	@Override
	public void init() {
		mNineGridlayout = new NineGridlayout(mContext, mLineConfig, mFieldConfig);

		mTvIconText = new TextView(mContext);
		mTvIconText.setTextColor(mFieldConfig.textColor.getColor());
		try {
			mTvIconText.setTextSize(mFieldConfig.textSize);
		} catch (NumberFormatException e) {
		}
		mTvIconText.setLayoutParams(getTextParams());
	}

	/* 文字的布局参数，居中显示 */
	private LinearLayout.LayoutParams getTextParams() {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		return textParams;
	}

	/* 九宫格图片的布局参数，居中显示 */
	private LinearLayout.LayoutParams getValueImageParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	@Override
	public void setFieldContent(String extendText, String extendValue) {
		if (!DDUtil.isInValid(extendText)) {
			mTvIconText.setText(extendText);
			// Removing first keeps repeated calls from adding the label twice; a View can have
			// only one parent.
			removeView(mTvIconText);
			addView(mTvIconText);
		}

		imgBeanList = DDJsonUtils.parseList(extendValue, DDPhotoBean.class);
		// A null parse result hides the field; an empty list still goes to the grid.
		if (imgBeanList == null) {
			setExtendFieldViewGone();
		} else {
			mNineGridlayout.setLayoutParams(getValueImageParams());
			mNineGridlayout.setImagesData(imgBeanList);
			// Re-adding after removal places the grid after the label.
			removeView(mNineGridlayout);
			addView(mNineGridlayout);
		}
	}

	@Override
	public void setOnlyFieldText(String fieldText) {
		// Shows only the label with the configured color and size, leaving the grid untouched.
		mTvIconText.setText(fieldText);
		mTvIconText.setTextColor(mFieldConfig.textColor.getColor());
		try {
			mTvIconText.setTextSize(mFieldConfig.textSize);
		} catch (NumberFormatException e) {
		}
		removeView(mTvIconText);
		addView(mTvIconText);
	}

}
