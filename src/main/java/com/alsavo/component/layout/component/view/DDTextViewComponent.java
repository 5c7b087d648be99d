/*
 * Shows a bound string in a DDTextView styled from a DDTextViewStyle. getInitializeView applies
 * the font, colour, line, alignment, shadow, copy and mid-line settings and shows defaultText if
 * it is set. updateView later replaces the text, flattening strings that JSON_TYPE treats as
 * arrays through outPutArray. A style whose view is "static_text_view" turns updates off.
 */
package com.alsavo.component.layout.component.view;

import android.text.TextUtils;
import android.view.View;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.enums.JSON_TYPE;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.style.view.DDTextViewStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

public class DDTextViewComponent extends DDBaseViewComponent {

	private DDTextView textView;
	private DDTextViewStyle textViewStyle;

	public DDTextViewComponent(DDViewContext tcontext, DDViewGroup parent, DDTextViewStyle itemConfig) {
		super(tcontext, parent, itemConfig);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase base) {
		textViewStyle = (DDTextViewStyle)base;
		textView = new DDTextView(mContext);
		textView.setTextSizeSp(textViewStyle.titleTextSize);
		textView.setTextColor(textViewStyle.titleTextColor);
		textView.setTextLine(textViewStyle.titleLineNum);
		textView.setIncludeFontPadding();
		textView.setLineSpacing(textViewStyle.getTitleLineSpace());
		textView.setTextAlign(textViewStyle.alignment);
		textView.setBold(textViewStyle.titleTextIsBold);
		textView.setSupportCopyContent(textViewStyle.isSupportCopyContent);
		textView.setShadowCompat(textViewStyle.getText_shadow());
		if (!TextUtils.isEmpty(textViewStyle.defaultText)) {
			// The default text is set only when it is non-empty, and it uses the same fill colour
			// as bound values.
			textView.setValue(textViewStyle.defaultText, textViewStyle.titleTextFillColor, false);
		}
		textView.showMidLine(textViewStyle.textMidLine);
		return textView;
	}

	@Override
	protected boolean isViewNeedUpdate() {
		// Only a view of exactly "static_text_view" disables updates; any other value, including
		// null, keeps them on.
		return !TextUtils.equals(textViewStyle.view, "static_text_view");
	}

	@Override
	protected String getValueByComponent() {
		// The binding value is returned unchanged.
		return getBindingValue();
	}

	@Override
	protected boolean isFinalDataNotEmpty(Object data) {
		// Only non-empty strings count as data, with no placeholder fallback, so the literal
		// string "null" is still shown as text.
		return data != null && data instanceof String&& !TextUtils.isEmpty(data.toString());
	}

	@Override
	protected void updateView(Object data) {
		// data.toString() requires non-null data. Strings that JSON_TYPE classifies as an array go
		// through outPutArray, and all other text is shown as it is.
		if (JSON_TYPE.getJSONType(data.toString()) == JSON_TYPE.JSON_TYPE_ARRAY) {
			textView.setValueCompat(JSON_TYPE.outPutArray(data.toString()), textViewStyle.titleTextFillColor, false);
		} else {
			textView.setValueCompat(data.toString(), textViewStyle.titleTextFillColor, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		// This component supplies no divider.
		return null;
	}
}
