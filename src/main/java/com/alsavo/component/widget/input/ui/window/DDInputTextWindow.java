/*
 * Edits text in a top-aligned EditText. The style config can cap its length and set the hint.
 * setText puts the cursor at the end, and finish hands back the trimmed text.
 */
package com.alsavo.component.widget.input.ui.window;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;

import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputText;

/**
 * Edits a text input's value on its own page; finish hands the trimmed text back.
 */
public class DDInputTextWindow extends DDInputWindow {

	private final EditText mEditText;
	private OnEditCompleteListener mOnEditCompleteListener;

	public DDInputTextWindow(Context context, DDComponentStyleConfigWidgetInputText styleConfig) {
		super(context, styleConfig);
		mEditText = new EditText(context);
		mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
		if (styleConfig != null) {
			// A maximum of zero or less sets no filter; 20 limits the text to 20 chars, typed or
			// pasted.
			if (styleConfig.limitHintMaximum > 0) {
				mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(styleConfig.limitHintMaximum)});
			}
			mEditText.setHint(styleConfig.textHint);
		}
		setContent(mEditText);
	}

	public void setText(String text) {
		mEditText.setText(text);
		// Moves the cursor to the end of the new text.
		mEditText.setSelection(mEditText.getText().length());
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setOnEditCompleteListener(OnEditCompleteListener listener) {
		mOnEditCompleteListener = listener;
	}

	@Override
	protected void onComplete() {
		if (mOnEditCompleteListener != null) {
			// Only the handed-back value is trimmed: "  ab " arrives as "ab", while getText still
			// returns the raw text.
			mOnEditCompleteListener.onEditComplete(getText().trim());
		}
	}

	public interface OnEditCompleteListener {
		void onEditComplete(String text);
	}
}
