/*
 * A one-row search box that wraps an inflated EditText 30 dp high, with helpers to set, read,
 * clear and check the keyword.
 */
package com.alsavo.manager.publish.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.publish.R;

public class EditSearchView extends RelativeLayout {
	private Context context;
	private EditText editKeyWord;

	public EditSearchView(Context context) {
		super(context);
		this.context = context;
		View view = DDApplication.getView(context, R.layout.view_search_edit);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(30.0F)));
		editKeyWord = (EditText) view.findViewById(R.id.et_keyword);
		removeAllViews();
		addView(view);
	}

	public void setEditText(String text) {
		editKeyWord.setText(text);
		// Places the cursor after the new text; text must be non-null because its length is read.
		editKeyWord.setSelection(text.length());
	}

	public String getEditText() {
		return editKeyWord.getText().toString();
	}

	public boolean verifKeyWord() {
		// Text that is only whitespace counts as empty: the box is cleared and a toast asks for a
		// valid keyword before returning false.
		if (TextUtils.isEmpty(editKeyWord.getText().toString().trim())) {
			DDToast.showToast(context, "请输入有效关键字");
			clearEdit();
			return false;
		}

		return true;
	}

	public void clearEdit() {
		editKeyWord.setText("");
	}


}
