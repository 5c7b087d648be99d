/*
 * Wraps an inflated search-box layout in a RelativeLayout and exposes its keyword EditText:
 * callers fill or read the text, and call verifKeyWord before searching, which rejects blank input
 * with a toast.
 */
package com.alsavo.manager.preview.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.preview.R;

public class EditSearchView extends RelativeLayout {
	private Context context;
	private EditText editKeyWord;

	public EditSearchView(Context context) {
		super(context);
		this.context = context;
		View v = DDApplication.getView(context, R.layout.preview_search_edit);
		// Fixes the row at 30dp tall, converted to pixels for the current screen density.
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(30)));
		editKeyWord = (EditText) v.findViewById(R.id.et_keyword);
		removeAllViews();
		addView(v);
	}

	public void setEditText(String keyword) {
		this.editKeyWord.setText(keyword);
		// Moves the cursor to the end of the new text; keyword must not be null because its length
		// is read here.
		editKeyWord.setSelection(keyword.length());
	}

	public String getEditText() {
		return editKeyWord.getText().toString();
	}

	public boolean verifKeyWord() {
		boolean isRequest = false;
		// Trimming makes whitespace-only input count as empty, so "  " shows the toast, clears the
		// box and returns false.
		if (!TextUtils.isEmpty(editKeyWord.getText().toString().trim())) {
			isRequest = true;
		} else {
			DDToast.showToast(context, "请输入有效关键字");
			clearEdit();
		}
		return isRequest;
	}

	public void clearEdit() {
		editKeyWord.setText("");
	}

}
