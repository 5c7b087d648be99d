/*
 * A search box that puts the preview_search_edit layout inside itself at full width and 30dp high.
 * It offers set, get, clear and check operations on its one EditText, and verifKeyWord calls
 * clearEdit to empty the field when the input is blank.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.preview.R;

public class EditSearchView extends RelativeLayout{
    private EditText editKeyWord;
    private Context context;

    public EditSearchView(Context context) {
        super(context);
        this.context = context;
        View view = DDApplication.getView(context, R.layout.preview_search_edit);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(30.0F));
        view.setLayoutParams(params);
        editKeyWord = (EditText) view.findViewById(R.id.et_keyword);
        // Removes any existing children so the new layout is the only child.
        this.removeAllViews();
        addView(view);
    }

    public void setEditText(String key){
        editKeyWord.setText(key);
        // Moves the cursor to the end of the new text. key must not be null, because its length is
        // read.
        editKeyWord.setSelection(key.length());
    }

    public String getEditText(){
      return editKeyWord.getText().toString();
    }

    public boolean verifKeyWord(){
        // Input of only spaces counts as empty: "  " trims to "", so a toast is shown, the field
        // is cleared and false is returned.
        if(TextUtils.isEmpty(editKeyWord.getText().toString().trim())){
            DDToast.showToast(context,"请输入有效关键字");
            clearEdit();
            return false;
        }
        return true;
    }

    public void clearEdit(){
        editKeyWord.setText("");
    }
}
