/*
 * A text input widget that shows its value either as an edit field inside the row (inline mode) or
 * as a single-line, right-aligned text, and edits it through a window or an alert dialog. The
 * views are created lazily in getViewHolder and styled in setViewStyle. Nothing is attached to the
 * root frame until setInputMode picks the mode. A text watcher copies every edit into value, while
 * setData updates value and both views together; the window callback and the dialog's OK both go
 * through it. An optional counter under the edit field shows the current length against the
 * maximum.
 */
package com.alsavo.component.widget.input;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.anno.DDInputMode;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputText;
import com.alsavo.component.widget.input.ui.view.DDNestEditText;
import com.alsavo.component.widget.input.ui.window.DDInputTextWindow;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.utils.v3.DDInputWidgetAlertUtils;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDEditText;
import com.alsavo.widget.v3.DDTextView;

import org.json.JSONArray;
import org.json.JSONException;

@DDInputMode(all = true)
@DDComponentValidator(name = "widget_input_text")
public class DDComponentWidgetInputText extends DDComponentWidgetInput {
	protected DDComponentStyleConfigWidgetInputText mStyleConfigInputText;
	/**
	 * Root frame that receives whichever view setInputMode chooses.
	 */
	protected FrameLayout mViewRoot;
	/**
	 * The read-only display used when the mode is not inline.
	 */
	protected DDTextView tv_widget_edit_text;
	protected DDNestEditText et_widget_edit_text;
	/**
	 * Created only when isLimitHint is set; otherwise it stays null.
	 */
	protected DDTextView tv_widget_edit_text_num;
	protected LinearLayout edtLinearLayout;//包含输入模式的两个组件，填充输入之后的alert对话框
	protected DDInputTextWindow mInputTextWindow;

	public DDComponentWidgetInputText(DDViewContext viewContext, DDViewGroup viewGroup,
                                      DDComponentStyleConfigWidgetInputText componentStyle) {
		super(viewContext, viewGroup, componentStyle);
		setContentStyle(componentStyle.statusTextIsVisiable, componentStyle.enteredText, componentStyle.notEnteredText);
		setViewStyle(componentStyle);
	}

	/**
	 * Each view is created only while it is still null, so repeated calls reuse the same views.
	 * The edit field is placed in edtLinearLayout here, but the root frame stays empty until
	 * setInputMode runs.
	 */
	@Override
	protected View getViewHolder(DDComponentStyleConfigWidget componentStyle) {
		if(mViewRoot==null)
			mViewRoot = new FrameLayout(mContext);
		if (tv_widget_edit_text == null) {
			tv_widget_edit_text = new DDTextView(mContext);
			tv_widget_edit_text.setGravity(Gravity.RIGHT);
		}
		if (et_widget_edit_text == null) {
			et_widget_edit_text = new DDNestEditText(mContext);
		}

		if (edtLinearLayout == null) {
			edtLinearLayout = new LinearLayout(mContext);
			edtLinearLayout.setOrientation(LinearLayout.VERTICAL);
			edtLinearLayout.setGravity(Gravity.RIGHT);
			edtLinearLayout.addView(et_widget_edit_text);
		}
		return mViewRoot;
	}

	/**
	 * Added views take the full width and wrap their content height.
	 */
	private void addView(View view){
		FrameLayout.LayoutParams layoutParams=
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		mViewRoot.addView(view,layoutParams);
	}

	/**
	 * Casting to the text config means any other config type throws ClassCastException. Each call
	 * registers another text watcher on the edit field.
	 */
	@Override
	protected void setViewStyle(DDComponentStyleConfigWidget componentStyle) {
		super.setViewStyle(componentStyle);
		mStyleConfigInputText = (DDComponentStyleConfigWidgetInputText) componentStyle;
		setTextStyle(et_widget_edit_text);
		setTextStyle(tv_widget_edit_text);

		initEditTextListener();
	}

	/**
	 * Inline mode adds the edit column to the root. Any other mode adds the display text and
	 * clears the row root's background.
	 */
	@Override
	public void setInputMode(String mode) {
		super.setInputMode(mode);
		if (isModeInline()) {
			addView(edtLinearLayout);
		} else {
			addView(tv_widget_edit_text);
			wrv_widget_root.setBackground(null);
		}
	}

	/**
	 * A view of neither type is left unstyled. In the edit branch, a length cap is set only when
	 * limitHintMaximum is above zero, and the hint is set only when it is non-empty. The
	 * background and padding are cleared, then the counter is set up last.
	 */
	protected void setTextStyle(View textView) {
		if (textView instanceof DDTextView) {
			DDTextView tv = (DDTextView) textView;
			tv.setTextSizeSp(mStyleConfigInputText.textSize);
			tv.setTextColor(mStyleConfigInputText.textColor);
			tv.setBold(mStyleConfigInputText.inputTextIsBold);
			tv.setEllipsizeEnd();
			tv.setSingleLine(true);
		}
		if (textView instanceof DDEditText) {
			DDEditText tv = (DDEditText) textView;
			tv.setTextSizeSp(mStyleConfigInputText.textSize);
			tv.setTextColor(mStyleConfigInputText.textColor);
			tv.setBold(mStyleConfigInputText.inputTextIsBold);

			tv.setHintTextColor(mStyleConfigInputText.textHintColor);
			if (mStyleConfigInputText.limitHintMaximum > 0) {
				tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mStyleConfigInputText.limitHintMaximum)});
			}
			String textHint = mStyleConfigInputText.textHint;
			if (!TextUtils.isEmpty(textHint)) {
				tv.setHint(textHint);
			}
			tv.setEllipsizeEnd();
			tv.setSingleLine(true);
			textView.setBackground(null);
			tv.setGravity(Gravity.TOP|Gravity.LEFT);
			textView.setPadding(0,0,0,0);
			setLimitTextStyle();
		}
	}

	/**
	 * The counter is created at most once and appended below the edit field, starting at the
	 * current length. For example, an empty field with a maximum of 50 shows "0/50".
	 */
	private void setLimitTextStyle() {
		if (mStyleConfigInputText.isLimitHint) {
			if (tv_widget_edit_text_num == null) {
				tv_widget_edit_text_num = new DDTextView(mContext);
				tv_widget_edit_text_num.setGravity(Gravity.RIGHT);
				tv_widget_edit_text_num.setTextColor(mStyleConfigInputText.limitHintColor);
				tv_widget_edit_text_num.setTextSizeSp(mStyleConfigInputText.limitHintTextSize);
				tv_widget_edit_text_num.setBold(mStyleConfigInputText.limitHintTextIsBold);
				tv_widget_edit_text_num.setText(et_widget_edit_text.getText().toString().length() + "/" + mStyleConfigInputText.limitHintMaximum);
				edtLinearLayout.addView(tv_widget_edit_text_num);
			}
		}
	}

	/**
	 * onTextChanged also fires for setText calls made from setData, so value follows both typing
	 * and programmatic changes. afterTextChanged relies on the counter created by
	 * setLimitTextStyle whenever isLimitHint is set.
	 */
	private void initEditTextListener() {
		et_widget_edit_text.setFocusableInTouchMode(true);
		et_widget_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				value = et_widget_edit_text.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mStyleConfigInputText.isLimitHint) {
					tv_widget_edit_text_num.setText(et_widget_edit_text.getText().toString().length() + "/" + mStyleConfigInputText.limitHintMaximum);
				}
			}
		});
	}

	/**
	 * The window is created on first use and then reused. It opens with the current value, and a
	 * finished edit comes back through setData.
	 */
	@Override
	public void openEditPage(String title) {
		initInputTextWindow();
		if (title != null) {
			mInputTextWindow.setTitleText(title);
		}
		mInputTextWindow.setText(getValue());
		mInputTextWindow.show(getView());
	}

	private void initInputTextWindow() {
		if (mInputTextWindow == null) {
			mInputTextWindow = new DDInputTextWindow(mContext, mStyleConfigInputText);
			// The cast requires the view's config context to be a DDConfigPage.
			DDConfigPage configPageData = (DDConfigPage) mViewContext.mViewConfigContext;
			mInputTextWindow.initConfig(configPageData);
			mInputTextWindow.setOnEditCompleteListener(new DDInputTextWindow.OnEditCompleteListener() {

				@Override
				public void onEditComplete(String text) {
					setData(text);
				}
			});
		}
	}

	/**
	 * edtLinearLayout is taken out of its current parent, such as the inline row root, because a
	 * view can have only one parent and it becomes the dialog content. On OK the text is trimmed
	 * before setData. Styling runs after the dialog is shown, since margins are applied only when
	 * layout params are present.
	 */
	@Override
	public void showAlert(String title) {
		removeEdtLinearLayoutParent();
		et_widget_edit_text.setText(getValue());
		et_widget_edit_text.setFocusable(true);
		et_widget_edit_text.requestFocus();
		DDInputWidgetAlertUtils.showCustomDialog(mContext, edtLinearLayout, title, new DDInputWidgetAlertUtils.OnAlertDialogOkListener() {

			@Override
			public void onOK(Dialog dialog) {
				String text = et_widget_edit_text.getText().toString().trim();
				setData(text);
				dialog.dismiss();
			}
		});
		requestEdtLinearLayout();
	}

	protected void removeEdtLinearLayoutParent() {
		//alert对话框需要加载的布局有可能已经有父布局了
		if (edtLinearLayout.getParent() != null) {
			((ViewGroup) edtLinearLayout.getParent()).removeView(edtLinearLayout);
		}
	}

	protected void requestEdtLinearLayout() {
		if (edtLinearLayout != null) {
			edtLinearLayout.setPadding(mStyleConfigInputText.getPadding().getLeft(),
					mStyleConfigInputText.getPadding().getTop(),
					mStyleConfigInputText.getPadding().getRight(),
					mStyleConfigInputText.getPadding().getBottom());
		}
		// Margins are applied only when the layout has params and a margin is configured.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) edtLinearLayout.getLayoutParams();
		if (params != null && mStyleConfigInputText.getMargin() != null)
			params.setMargins(mStyleConfigInputText.getMargin().getLeft(), mStyleConfigInputText.getMargin().getTop(),
					mStyleConfigInputText.getMargin().getRight(), mStyleConfigInputText.getMargin().getBottom());
		edtLinearLayout.setBackground(mStyleConfigInputText.getBackground());
	}

	/**
	 * A null value stays null instead of turning into the text "null".
	 */
	@Override
	public String getValue() {
		return value!=null?value.toString():null;
	}

	/**
	 * Only required fields can fail, and only when the value is null or empty. Text made only of
	 * spaces passes.
	 */
	@Override
	public boolean inputValidate() {
		if (mModelField != null && mModelField.required) {
			if (TextUtils.isEmpty(getValue())) {

				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		setDefaultValue();
	}

	/**
	 * The order matters in the empty branch: setText("") makes the watcher store an empty string,
	 * so value is set to null afterwards.
	 */
	@Override
	protected void setData(String value) {
		if(!TextUtils.isEmpty(value)){
			// Text in square brackets is read as a JSON array and joined with commas, so ["a","b"]
			// becomes "a,b". If parsing fails, the text is kept as it was entered.
			if(isJSONArray(value)){
				String textValue = getStringFormJSONArray(value);
				et_widget_edit_text.setText(textValue);
				tv_widget_edit_text.setText(getContentText(textValue));
				this.value = textValue;
				return;
			}
			this.value = value;
			et_widget_edit_text.setText(value);
			tv_widget_edit_text.setText(getContentText(value));
		} else {
			et_widget_edit_text.setText("");
			tv_widget_edit_text.setText(getContentText(""));
			this.value = null;
		}
	}

	/**
	 * Elements are joined with commas and no spaces. An empty array "[]" gives "", so
	 * setData("[]") leaves value as an empty string, not null.
	 */
	@NonNull
	private String getStringFormJSONArray(String value) {
		StringBuilder textValue = new StringBuilder();
		try {
			JSONArray textJSONArray = new JSONArray(value);
			for (int i = 0; i < textJSONArray.length(); i++) {
				textValue.append(textJSONArray.getString(i));
				if (i != textJSONArray.length() - 1) {
					textValue.append(",");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return value;
		}
		return textValue.toString();
	}

	/**
	 * Checks only the first and last characters; the content is checked when it is parsed.
	 */
	private boolean isJSONArray(String value) {
		return value.startsWith("[") && value.endsWith("]");
	}
}
