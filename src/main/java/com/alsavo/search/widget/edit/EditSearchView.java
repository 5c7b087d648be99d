/*
 * Wraps an inflated keyword edit box, 30 dp tall, in a plain LinearLayout with helpers to set,
 * read, validate and clear the keyword.
 */
package com.alsavo.search.widget.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.search.R;

public class EditSearchView extends LinearLayout {

    private EditText editKeyWord;
    private DDViewConfig searchRecodeBarConfig;
    private DDViewConfig searchBarConfig;

    private Context context;

    public EditSearchView(Context context) {
        super(context);
        this.context = context;
        getView();
    }


    /**
     * Existing children are removed first so the layout holds only the inflated edit view.
     */
    private void getView() {
        View view = DDUIApplication.getView(context, R.layout.view_search_edit);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(30f)));
        editKeyWord = (EditText) view.findViewById(R.id.et_keyword);
        removeAllViews();
        addView(view);
    }

    /**
     * The cursor goes to the end of the new text, and keyWord must be non-null.
     */
    public void setEditText(String keyWord) {
        editKeyWord.setText(keyWord);
        editKeyWord.setSelection(keyWord.length());
    }

    public String getEditText() {
        return editKeyWord.getText().toString();
    }

    /**
     * Empty or whitespace-only input shows a toast, clears the field and returns false.
     */
    public boolean verifKeyWord() {
        if (!TextUtils.isEmpty(editKeyWord.getText().toString().trim())) {
            return true;
        } else {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_566));
            clearEdit();
            return false;
        }
    }

    public void clearEdit() {
        editKeyWord.setText("");
    }
}
