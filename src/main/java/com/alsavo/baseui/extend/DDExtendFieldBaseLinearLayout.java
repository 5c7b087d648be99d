/*
 * An abstract LinearLayout base for extend fields that holds the field config and builds itself in
 * create(). create() applies init, appendIcon, background, padding, layout params and gravity in
 * that order. Values arrive through setValue, either from a DDContentBean or via DDViewContext.
 * They are reduced to the field's own value plus the "extendfield_ids" list and handed to
 * DDExtendUtils. Touches and click handling both depend on DDExtendUtils.isCanClick for the
 * config.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.utils.DDUri;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;

public abstract class DDExtendFieldBaseLinearLayout extends LinearLayout implements DDIFieldView {

	public Context mContext;
	public DDExtendFeild mFieldConfig;
	public int mFatherWidth = 0;
	public View mLineView;
	/**
	 * The field's hidden state is GONE by default and can be switched through setEmptyVisibility.
	 * setExtendFieldViewGone applies whichever value is set.
	 */
	public int mEmptyVisibility = View.GONE;
	public int mLineNum;
	/**
	 * getOnFather returns "1" whenever this is null or empty, so callers never see an empty value.
	 */
	private String mOnFather = "1";

	public DDExtendFieldBaseLinearLayout(Context context, DDExtendFeild field) {
		super(context);
		mContext = context;
		mFieldConfig = field;
	}

	@Override
	public void appendBackground() {
		Drawable drawable = DDExtendUtils.getBackgroundSelector(mContext, mFieldConfig);
		setBackgroundDrawable(drawable);
	}

	@Override
	public void setEmptyVisibility(int visiable) {
		mEmptyVisibility = visiable;
	}

	@Override
	public void setFatherWidth(int fatherWidth) {
		mFatherWidth = fatherWidth;
	}

	@Override
	public void setLineNum(int num) {
		mLineNum = num;
	}

	@Override
	public void setValue(DDViewContext viewContext, Object jsongString) {
		// Unlike setValue(Object), this has no type check. The argument must be a DDContentBean,
		// or the cast throws.
		DDContentBean allValues = (DDContentBean) jsongString;
		String extendValue = viewContext.getValueByKey(mFieldConfig.key, allValues);
		String showFieldKeys = viewContext.getValueByKey("extendfield_ids", allValues);
		// 组件 14 不需要设置点击 其他都设置点击
		if (!mFieldConfig.style.equals("14")) {
			DDExtendUtils.setViewOnClick(mContext, this, mFieldConfig, extendValue, allValues);
		}
		setValue(extendValue, showFieldKeys);
	}

	@Override
	public void setValue(String extendValue, String showFieldKeys) {
		String extendText = DDExtendUtils.getFieldTextByConfig(mFieldConfig);
		DDExtendUtils.setValue(mFieldConfig, showFieldKeys, extendText, extendValue, this);
	}

	@Override
	public void setValue(Object jsongString) {
		// The null test is already covered by instanceof. Any non-bean argument, null included,
		// returns without changing the view.
		if (jsongString == null || !(jsongString instanceof DDContentBean)) {
			return;
		}
		DDContentBean allValues = (DDContentBean) jsongString;
		String extendValue = allValues.getValue(mFieldConfig.key);
		String showFieldKeys = allValues.getValue("extendfield_ids");
		// 组件 14 不需要设置点击 其他都设置点击
		if (!mFieldConfig.style.equals("14")) {
			DDExtendUtils.setViewOnClick(mContext, this, mFieldConfig, extendValue, allValues);
		}
		setValue(extendValue, showFieldKeys);
	}

	@Override
	public void create() {
		// 应用一些个性化配置
		init();
		// 包含图标
		appendIcon();
		// 设置背景 选中未选中
		appendBackground();
		// Padding failures are ignored, so the view keeps its default padding.
		try {
			setPadding(mFieldConfig.paddingLeft, mFieldConfig.paddingTop, mFieldConfig.paddingRight,
					mFieldConfig.paddingBottom);
		} catch (Exception e) {
		}
		// Layout params depend on mFatherWidth, so setFatherWidth must be called before create().
		setLayoutParams(DDExtendUtils.getExtendFieldLayoutParams(mFieldConfig, mFatherWidth));
		setGravity(DDExtendUtils.getExtendFieldGravity(mFieldConfig));
	}

	public void setOnClick(final String fieldData) {
		// For a non-clickable config no listener is installed at all.
		if (DDExtendUtils.isCanClick(mFieldConfig))
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A valid config uri takes priority over the field data.
					if (!DDUri.isInValid(mFieldConfig.uri)) {
						DDUriController.openUri(mContext, mFieldConfig.uri);
					} else {
						String link = fieldData;
						// Only types "10", "11" and "12" add a scheme prefix. For example, type
						// "11" with data "12345" opens "tel:12345". Any other type passes the data
						// through unchanged.
						if (mFieldConfig.type.equals("10")) {
							link = "sms:" + fieldData;
						} else if (mFieldConfig.type.equals("11")) {
							link = "tel:" + fieldData;
						} else if (mFieldConfig.type.equals("12")) {
							link = "mailto:" + fieldData;
						}
						DDController.switchWindow(mContext, link);
					}
				}
			});

	}

	@Override
	public DDExtendFeild getExtendField() {
		return mFieldConfig;
	}
	
	@Override
	public void setLineView(View line) {
		mLineView = line;
	}

	public void setExtendLineViewVisiable() {
		if (mLineView != null) {
			if (mLineView.getVisibility() != View.VISIBLE) {
				mLineView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置view gone
	 */
	public void setExtendFieldViewGone() {
		setVisibility(mEmptyVisibility);
	}

	/**
	 * 设置view可见
	 */
	public void setExtendFieldViewVisiable() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnFather(String on) {
		mOnFather = on;
	}

	@Override
	public String getOnFather() {
		if (TextUtils.isEmpty(mOnFather)) {
			return "1";
		}
		return mOnFather;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for a non-clickable field lets the touch fall through to the parent.
		if (DDExtendUtils.isCanClick(mFieldConfig)) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public abstract void setOnlyFieldText(String fieldText);

}
