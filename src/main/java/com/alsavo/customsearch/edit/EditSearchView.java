/*
 * Wraps the inflated search field in a RelativeLayout and exposes its text to the search screen.
 * verifKeyWord rejects blank input. goToResult saves the keyword to DDSearchSharePreference before
 * opening results, while goToResultByTip opens results without saving; both then empty the field.
 */
package com.alsavo.customsearch.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.control.DDController;
import com.alsavo.customsearch.DDSearchSharePreference;
import com.alsavo.customsearch.R;

public class EditSearchView extends RelativeLayout {

    private Context context;
    private EditText editKeyWord;

    public EditSearchView(Context context) {
        super(context);
        this.context = context;
        getView();
    }

    private void getView() {
        View editSearch = DDUIApplication.getView(context, R.layout.lite_search_edit);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(30));
        editSearch.setLayoutParams(params);
        editKeyWord = (EditText) editSearch.findViewById(R.id.et_keyword);
        // Clears any earlier children so the wrapper holds only the inflated field.
        removeAllViews();
        this.addView(editSearch);
    }

    public void setEditText(String hint) {
        editKeyWord.setText(hint);
        // Puts the cursor after the text. hint must not be null, because length() is called on it.
        editKeyWord.setSelection(hint.length());
    }

    public String getEditText() {
        return editKeyWord.getText().toString();
    }

    public boolean verifKeyWord() {
        String editStr = editKeyWord.getText().toString().trim();
        if (!TextUtils.isEmpty(editStr)) {
            return true;
        } else {
            DDToast.showToast(context, "请输入有效关键字");
            // Input made only of whitespace is wiped, so the user starts again with an empty
            // field.
            clearEdit();
            return false;
        }
    }

    public void clearEdit() {
        editKeyWord.setText("");
    }

    public void goToResult(Context context, String keywords) {
        // History is saved before navigation, and a keyword already stored is not added twice.
        DDSearchSharePreference.getSp().addHistroy(keywords);
        DDController.goToLiteSearchResult(context, keywords);
        clearEdit();
    }

    public void goToResultByTip(Context context, String keywords) {
        DDController.goToLiteSearchResult(context, keywords);
        clearEdit();
    }

}
