/*
 * Builds a transparent DDEditText from the component's style. Text size, colour, bold and
 * alignment come from a DDTextViewStyle, and a non-empty hint is added when the style is a
 * DDPassWordEditTextStyle, which as a subclass also gets the text settings.
 */
package com.alsavo.component.layout.component.view.input;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.style.view.DDPassWordEditTextStyle;
import com.alsavo.component.layout.style.view.DDTextViewStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDEditText;

/**
 * An input box of a layout component, in a text view's text style with the style's hint; what is
 * typed is its value.
 */
public class DDEditTextComponent extends DDBaseViewComponent {

	protected DDEditText editText;

	public DDEditTextComponent(DDViewContext context, DDViewGroup parent, DDComponentStyleBase config) {
		super(context, parent, config);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase config) {
		editText = new DDEditText(mContext);
		editText.setBackgroundColor(Color.TRANSPARENT);
		// Any other style type leaves the box with DDEditText's own text settings.
		if (config instanceof DDTextViewStyle) {
			DDTextViewStyle style = (DDTextViewStyle) config;
			editText.setTextSizeSp(style.titleTextSize);
			editText.setTextColor(style.titleTextColor);
			editText.setBold(style.titleTextIsBold);
			editText.setTextAlign(style.alignment);
		}
		if (config instanceof DDPassWordEditTextStyle && !TextUtils.isEmpty(((DDPassWordEditTextStyle) config).getInputTextHint())) {
			editText.setHint(((DDPassWordEditTextStyle) config).getInputTextHint());
		}
		// Tags the box with the config id, so it can be told apart from other views by that id.
		editText.setTag(config.id);
		return editText;
	}

	/**
	 * Reads editText, which is set only in getInitializeView, so that call must have run first.
	 */
	public String getText() {
		return editText.getText().toString();
	}
}
