/*
 * A one-line keyword input that inflates view_search_edit at full width and 30dp height as its
 * only child. It offers get, set and clear of the text. verifKeyWord shows a toast and empties the
 * box when the input is blank or only whitespace.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alsavo.app.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;

public class EditSearchView extends RelativeLayout {

    private Context context;

    private View view;
    private EditText editKeyWord;

    public EditSearchView(Context context) {
        super(context);
        this.context = context;
        getView();
    }

    private void getView() {
        view = DDUIApplication.getView(context, R.layout.view_search_edit, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(30f));
        view.setLayoutParams(lp);
        editKeyWord = (EditText) view.findViewById(R.id.et_keyword);

        // Clears any earlier children so the inflated layout is the only child.
        removeAllViews();
        addView(view);
    }

    public void setEditText(String str) {
        editKeyWord.setText(str);
        // Puts the cursor after the text. str must not be null, because its length is read.
        editKeyWord.setSelection(str.length());
    }

    public String getEditText() {
        return editKeyWord.getText().toString();
    }

    /**
     * 验证请求时是否已经输入关键字
     * 
     * @return
     */
    public boolean verifKeyWord() {
        // The text is trimmed first, so input of only spaces counts as empty. Clearing then
        // removes those spaces from the box.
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
