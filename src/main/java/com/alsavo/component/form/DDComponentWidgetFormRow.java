/*
 * Builds one form row from its style config: a title with an optional icon, padding and divider,
 * plus one child input widget placed in view_input_root. setViewStyle, run from the constructor,
 * applies these steps in a fixed order. The title must be set up before the child, because the
 * width split reads the title's visibility. The configured input mode is checked against the child
 * class's DDInputMode annotation and falls back to a supported mode; for non-inline modes, a row
 * click opens an edit page or an alert. The row also listens for the child's validation failures
 * and shows a toast naming the title.
 */
package com.alsavo.component.form;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsavo.anno.DDInputMode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.exception.DDConfigErrorException;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.style.DDStyleConfig;
import com.alsavo.component.form.style.DDComponentStyleConfigWidgetFormRow;
import com.alsavo.constant.DDInputModes;
import com.alsavo.controller.DDViewController;
import com.alsavo.ui.component.DDComponentWidget;
import com.alsavo.ui.component.DDComponentWidgetContainer;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDDividerLayout;
import com.alsavo.widget.v3.DDTextView;

public class DDComponentWidgetFormRow extends DDComponentWidgetContainer
		implements DDComponentWidgetInput.OnWidgetValidateListener {
	/**
	 * Assigned at the start of setViewStyle and read by every init step and by onValidateFail, so
	 * it must be set before any of them run.
	 */
	private DDComponentStyleConfigWidgetFormRow mStyleConfigFormRow;
	/**
	 * Total weight shared by the title and the input; the input gets this minus widgetWeight.
	 */
	private static final float WIDGET_ROW_SUM = 1;
	private DDComponentWidgetInput mWidgetInput;
	@InjectByName
	private ImageView iv_icon;
	@InjectByName
	private DDTextView tv_title;
	@InjectByName
	private View view_left_text, view_right_input;
	@InjectByName
	private ImageView iv_enter;
	@InjectByName
	private ViewGroup view_input_root;
	private DDDividerLayout dividerLayout;

	public DDComponentWidgetFormRow(DDViewContext mViewContext,
                                    DDViewGroup pView, DDComponentStyleConfigWidgetFormRow styleConfig) {
		super(mViewContext, pView, styleConfig);
		setViewStyle(styleConfig);
	}

	@Override
	protected View getViewHolder(DDComponentStyleConfigWidget styleConfig) {
		// Inflates the row layout and binds the @InjectByName fields by their names;
		// setViewStyle's steps then work on these bound views.
		View parent = DDUIApplication.getView(mContext, R.layout.dd_component_widget_form_row);
		Injection.init(this, parent);
		return parent;
	}

	protected void setViewStyle(DDComponentStyleConfigWidget styleConfig) {
		mStyleConfigFormRow = (DDComponentStyleConfigWidgetFormRow) styleConfig;
		initIcon();
		initText();
		initTextPadding();
		initDivider();
		// A missing or unbuildable child widget surfaces as DDConfigErrorException and is rethrown
		// unchecked, so building the row fails.
		try {
			initChildrenWidget();
			if (mWidgetInput != null) {
				initInputMode(mWidgetInput, mStyleConfigFormRow);
				mWidgetInput.setOnWidgetValidateListener(this);
			}
			View v = getView();
			if (null != v) {
                // The hidden flag only toggles visibility; the row is still configured and its
                // child is still created.
                v.setVisibility(mStyleConfigFormRow.hidden?View.GONE:View.VISIBLE);
			}
		} catch (DDConfigErrorException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void initIcon() {
		// The icon name is resolved to a drawable resource id and used as the background; without
		// a name the icon takes no space.
		if (!TextUtils.isEmpty(mStyleConfigFormRow.icon)) {
			iv_icon.setVisibility(View.VISIBLE);
			int resId = DDUIApplication.getDrawableResId(mStyleConfigFormRow.icon);
			iv_icon.setBackgroundResource(resId);
		} else {
			iv_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化文本部分
	 */
	private void initText() {
		// When disabled, the title goes GONE, which initWidgetWidth later reads to remove the left
		// column.
		if (mStyleConfigFormRow.isTextVisiable) {
			tv_title.setText(mStyleConfigFormRow.textTitle);
			tv_title.setSingleLine();
			if (mStyleConfigFormRow.textColor != null) {
				tv_title.setTextColor(mStyleConfigFormRow.textColor);
			}
			// Zero means no size was configured, so the layout's own text size stays.
			if (mStyleConfigFormRow.textSize != 0) {
				tv_title.setTextSize(mStyleConfigFormRow.textSize);
			}
			tv_title.setBold(mStyleConfigFormRow.inputIsBold);
		} else {
			tv_title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化分割线
	 */
	private void initDivider(){
		dividerLayout = new DDDividerLayout(this.mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dividerLayout.setLayoutParams(lp);
		rl_widget_extend.addView(dividerLayout);
		dividerLayout.setDividerBackgroundColor(mStyleConfigFormRow.dividerColor);
		dividerLayout.setSizePx(-1, mStyleConfigFormRow.getDividerHeight());
		dividerLayout.setMargins(mStyleConfigFormRow.getDividerMargin());
	}
	/**
	 * 初始化文字布局部分的padding
	 */
	private void initTextPadding() {
		DDMargins mDDmargins = mStyleConfigFormRow.getTextPadding();
		if (mDDmargins != null) {
			tv_title.setPadding(mDDmargins);
		}
	}

	/**
	 * 初始化子组件
	 *
	 * @throws DDConfigErrorException
	 */
	private void initChildrenWidget() throws DDConfigErrorException {
		// A null widget config, or a controller that returns no widget, ends in
		// DDConfigErrorException.
		if (mStyleConfigFormRow.widget != null) {
			DDStyleConfig widgetConfig = (DDStyleConfig) mStyleConfigFormRow.widget;
			DDComponentWidget widget = (DDComponentWidget) DDViewController.getView(mViewContext, this, widgetConfig);
			if (widget != null) {
				widget.setId(widgetConfig.id);
				addChildWidget(widget, widgetConfig.id);
				// The child must implement DDComponentWidgetInput, otherwise this cast throws.
				mWidgetInput = (DDComponentWidgetInput) widget;
				initWidgetWidth(mWidgetInput, mStyleConfigFormRow);
				view_input_root.addView(widget.getView());
				return;
			}
		}
		throw new DDConfigErrorException(mStyleConfigFormRow);
	}

	/**
	 * 按照标题与输入组件的权重分配宽度, 标题不可见时输入组件占满整行
	 */
	private void initWidgetWidth(DDComponentWidgetInput widgetInput, DDComponentStyleConfigWidgetFormRow mStyleConfig) {
		if (tv_title.getVisibility() != View.VISIBLE && tv_title.getVisibility() != View.VISIBLE) {
			view_left_text.setVisibility(View.GONE);
			((LinearLayout.LayoutParams) view_right_input.getLayoutParams()).weight = 0;
		} else {
			// Example: a widgetWeight of 0.3 gives the title 0.3 and the input 1 - 0.3 = 0.7 of
			// the row.
			float widgetWeight = mStyleConfig.widgetWeight;
			((LinearLayout.LayoutParams) view_left_text.getLayoutParams()).weight = widgetWeight;
			((LinearLayout.LayoutParams) view_right_input.getLayoutParams()).weight = WIDGET_ROW_SUM - widgetWeight;
		}
	}

	/**
	 * 解析输入类型, 1. 解析 注解, 2. 按照优先级进行编辑的优先级(InLine < new_page < Alert)<br/>
	 */
	private void initInputMode(final DDComponentWidgetInput widgetInput, final DDComponentStyleConfigWidgetFormRow mStyleConfig) {
		final String inputMode = getRealInputMode(widgetInput, mStyleConfig.inputMode);
		setInputModel(widgetInput, inputMode);
		setEnterVisibility(inputMode);
		// Inline editing happens inside the child itself, so only non-inline modes install a row
		// click handler.
		if (!DDInputModes.isInLine(inputMode)) {
			setClickListener(new View.OnClickListener() {
				// The title is captured once and passed as the heading of the edit page or the
				// alert.
				final String mTextTitle = mStyleConfig.textTitle;

				@Override
				public void onClick(View v) {
					if (widgetInput != null && DDInputModes.isNewPage(inputMode)) {
						widgetInput.openEditPage(mTextTitle);
					}
					if (widgetInput != null && DDInputModes.isAlert(inputMode)) {
						widgetInput.showAlert(mTextTitle);
					}
				}
			});
		}

	}

	private void setInputModel(DDComponentWidgetInput widgetInput, String inputMode) {
		if (widgetInput != null)
			widgetInput.setInputMode(inputMode);
	}

	/**
	 * 设置箭头用来显示界面是全屏还是dialog
	 * 
	 * @param inputMode
	 */
	private void setEnterVisibility(String inputMode) {
		// The arrow is shown only in new_page mode; inline and alert rows hide it.
		iv_enter.setVisibility(DDInputModes.isNewPage(inputMode) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取实际使用的editMode, 通过注解判断输入器是否支持该输入类型, 不支持时取默认类型, see {@link DDInputModes}
	 */
	private String getRealInputMode(DDComponentWidgetInput widgetInput, String editType) {
		String editMode = editType;
		// The annotation on the child's class declares which modes it supports; all() accepts the
		// configured mode unchanged.
		DDInputMode inputModeAnno = widgetInput.getClass().getAnnotation(DDInputMode.class);
		if (inputModeAnno == null) {
			// A child class without the annotation is rejected outright.
			throw new IllegalArgumentException("\u8f93\u5165\u5668\u5fc5\u987b\u589e\u52a0 DDInputMode \u6ce8\u89e3\uff0c\u6ce8\u660e\u8f93\u5165\u5668\u652f\u6301\u7684\u8f93\u5165\u7c7b\u578b");
		}else if (!inputModeAnno.all()) {
			// Example: the config asks for alert but the annotation allows only new_page, so
			// resetInputMode returns null and getDefaultInputMode yields new_page.
			editMode = resetInputMode(editMode, editType, inputModeAnno);
			if (TextUtils.isEmpty(editMode)) {
				editMode = getDefaultInputMode(inputModeAnno);
			}
		}
		return editMode;
		
	}

	@Nullable
	private String resetInputMode(String editMode, String editType, DDInputMode inputModeAnno) {
		// Returns null when the mode is one of the three known ones but is unsupported; any other
		// value is returned as given.
		if (DDInputModes.isInLine(editMode)) {
			if (!inputModeAnno.inLine()) {
				return null;
			}
		} else if (DDInputModes.isNewPage(editMode)) {
			if (!inputModeAnno.newPage()) {
				return null;
			}
		} else if (DDInputModes.isAlert(editMode)) {
			if (!inputModeAnno.alert()) {
				return null;
			}
		}
		return editType;
	}

	private String getDefaultInputMode(DDInputMode inputModeAnno) {
		// Picks the first supported mode in the order inline, new_page, alert; if none is flagged,
		// inline is returned.
		String defaultInputMode = "inline";
		if (inputModeAnno.inLine()) {
			defaultInputMode = "inline";
		} else if (inputModeAnno.newPage()) {
			defaultInputMode = "new_page";
		} else if (inputModeAnno.alert()) {
			defaultInputMode = "alert";
		}
		return defaultInputMode;
	}
	
	@Override
	public void setData(DDContentBean contentBean) {
	}

	@Override
	public void onValidateFail() {
		// The message includes the row title when one is set; otherwise a generic message is
		// shown.
		if (!TextUtils.isEmpty(mStyleConfigFormRow.textTitle)) {
			DDToast.showToast(mContext, getString(R.string.alsavo_string_638, mStyleConfigFormRow.textTitle));
		} else {
			DDToast.showToast(mContext, getString(R.string.alsavo_string_639));
		}
	}

}
