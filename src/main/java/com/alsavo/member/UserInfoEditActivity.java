/*
 * Edits a single member info value in one text field and hands the result back to the caller. The
 * caller passes the old value, a title, the field id and the field type as extras, and a type of
 * int in any letter case switches the input to numbers and to digit checks. The confirm button
 * added to the action bar runs checkData. Only a value that passes is returned with RESULT_OK
 * together with the field id, after which the activity finishes.
 */
package com.alsavo.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;

public class UserInfoEditActivity extends BaseActivity {

    public static final String INTENT_FIELD = "field";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_FEILD_TYPE = "field_type";
    private String fieldId;
    private String fieldType;

    @InjectByName
    private EditText et_do_update;

    /**
     * Menu id of the confirm button, matched in onMenuClick.
     */
    private final int MAKE_SURE_BTN = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing old value falls back to an empty string.
        String oldData = extras.getString(UserInfoActivity.INTENT_OLD_DATA, "");
        String title = getIntent().getStringExtra(INTENT_TITLE);
        fieldId = getIntent().getStringExtra(INTENT_FIELD);
        fieldType = getIntent().getStringExtra(INTENT_FEILD_TYPE);

        setContentView(R.layout.user_info_edit_layout);
        Injection.init(this);
        // Numeric input is set for int fields, and checkData checks the digits again on submit.
        if(!TextUtils.isEmpty(fieldType) && fieldType.equalsIgnoreCase("int")){
            et_do_update.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            et_do_update.setInputType(InputType.TYPE_CLASS_TEXT);

        }
        // An all-digit title, or an empty one since isDigitsOnly returns true for "", gets the
        // generic heading alsavo_string_87. Any other title is shown after alsavo_string_88.
        actionBar.setTitle(TextUtils.isDigitsOnly(title) ? this.getString(R.string.alsavo_string_87) : getString(R.string.alsavo_string_88) + title);
        et_do_update.setText(oldData);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.addCustomerMenu(MAKE_SURE_BTN, getTitleSubmitView());
    }

    private TextView getTitleSubmitView() {
        TextView makesure = new TextView(mContext);
        makesure.setText(this.getString(R.string.alsavo_string_89));
        makesure.setTextSize(15);
        makesure.setPadding(DDScreenUtils.dpToPx(15), 0, DDScreenUtils.dpToPx(15), 0);
        makesure.setGravity(Gravity.CENTER);
        makesure.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        DDConfigViewActionBar configViewActionBar = DDThemeColorUtils.getNavBarConfig();
        // The label takes the navigation bar title color only when that config and its color
        // exist. Otherwise the TextView keeps its default color.
        if (configViewActionBar != null && configViewActionBar.titleTextColor != null) {
            makesure.setTextColor(configViewActionBar.titleTextColor.getColor());
        }
        return makesure;
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        switch (menuId) {
            case MAKE_SURE_BTN:
                String editData = et_do_update.getText().toString();
                // When the check fails, nothing is returned and the screen stays open.
                if (checkData(editData)) {
                    Intent data = new Intent();
                    data.putExtra(UserInfoActivity.INTENT_NEW_DATA, editData);
                    data.putExtra(INTENT_FIELD, fieldId);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns whether editData may be submitted. A nickname outside 1 to 25 characters, such as
     * one of 30, is refused with a toast, but an empty nickname skips that check. For int fields
     * an empty value is refused without a toast, and a value with any non-digit, such as -5 or
     * 4.2, is refused with a toast, while 42 passes. Values of any other type are accepted as they
     * are, empty ones included.
     */
    private boolean checkData(String editData) {
        boolean isCanCommit = false;
        if (TextUtils.equals(fieldId, "nickname")) {
            if (!TextUtils.isEmpty(editData) && (editData.length() > 25 || editData.length() < 1)) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_90,"1-25"));
                return isCanCommit;
            }
        }
        if(!TextUtils.isEmpty(fieldType) && fieldType.equalsIgnoreCase("int")){
            if(TextUtils.isEmpty(editData)){
                return isCanCommit;
            }
            if(TextUtils.isDigitsOnly(editData)){
                isCanCommit = true;
            } else {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_91));
                return isCanCommit;
            }
        }else{
            isCanCommit = true;
        }

        return isCanCommit;
    }
}
