/*
 * Collects an email address or phone number for one of four flows named by the intent extra
 * "type": reset the password by email or phone, or bind a phone or an email. initView adapts the
 * title, hint, icon and input type to the flow, and the next button validates with checkData and
 * then dispatches through checkAndSend. The email flows call the server directly and close on
 * success. The phone flows request an SMS code and, once it is sent, hand the number on to
 * UserCheckByPhone with the matching SEND_TYPE string. A missing type closes the screen before any
 * view setup.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class UserCheckInput extends BaseActivity {

    /**
     * Values expected in the "type" extra; initView, checkAndSend and checkData all compare
     * against them with equals.
     */
    public static String TYPE_RESET_BY_EMAIL = "reset_by_mail";
    public static String TYPE_RESET_BY_PHONE = "reset_by_phone";
    public static String TYPE_BIND_PHONE = "bind_mobile";
    public static String TYPE_BIND_MAIL = "bind_email";

    public static String SEND_TYPE_BIND = "bind";
    public static String SEND_TYPE_RESET = "resetpassword";

    @InjectByName
    private EditText reset_input_name;
    @InjectByName
    private Button reset_input_next;
    @InjectByName
    private ImageView reset_input_icon;


    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reset_input);
        Injection.init(this);
        type = getIntent().getStringExtra("type");
        // Returning here matters: initView and the later handlers call type.equals, which would
        // fail on a null type.
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        initView(type);
    }

    private void initView(String type) {

        // An unknown type leaves the layout's default text, and checkAndSend then does nothing on
        // click.
        if (type.equals(TYPE_RESET_BY_EMAIL)) {
            actionBar.setTitle(getString(R.string.alsavo_string_9));
            reset_input_next.setText(getString(R.string.alsavo_string_10));
            reset_input_name.setHint(getString(R.string.alsavo_string_11));
            reset_input_icon.setImageResource(R.drawable.dd_login_icon_mail_2x);
        } else if (type.equals(TYPE_RESET_BY_PHONE)) {
            actionBar.setTitle(getString(R.string.alsavo_string_12));
            reset_input_name.setHint(getString(R.string.alsavo_string_13));
            // Only the phone reset flow switches the keyboard to phone input; binding a phone
            // keeps the layout's input type.
            reset_input_name.setInputType(InputType.TYPE_CLASS_PHONE);
            reset_input_icon.setImageResource(R.drawable.dd_menu_report_2x);
        } else if (type.equals(TYPE_BIND_PHONE)) {
            actionBar.setTitle(getString(R.string.alsavo_string_14));
            reset_input_name.setHint(getString(R.string.alsavo_string_13));
            reset_input_icon.setImageResource(R.drawable.dd_menu_report_2x);
        } else if (type.equals(TYPE_BIND_MAIL)) {
            actionBar.setTitle(getString(R.string.alsavo_string_15));
            reset_input_name.setHint(getString(R.string.alsavo_string_11));
            reset_input_icon.setImageResource(R.drawable.dd_login_icon_mail_2x);
        }
        reset_input_next.setBackgroundColor(themeColor);
        reset_input_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flow method repeats checkData on the same input, so the second check passes
                // whenever this one does.
                if (checkData()) {
                    checkAndSend();
                }
            }
        });
    }

    private void checkAndSend() {
        if (type.equals(TYPE_RESET_BY_EMAIL)) {
            resetByMail();
        } else if (type.equals(TYPE_RESET_BY_PHONE)) {
            resetByPhone();
        } else if (type.equals(TYPE_BIND_PHONE)) {
            bindPhone();
        } else if (type.equals(TYPE_BIND_MAIL)) {
            bindEmail();
        }
    }

    /**
     * 邮箱重置密码
     */
    private void resetByMail() {
        if (checkData()) {
            String userName = reset_input_name.getText().toString();
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
            // The entered address is sent as the user name to the email reset call, and success
            // closes the screen.
            DDMemberRest.passwordResetByEmail(userName, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_17));
                    finish();
                }

                @Override
                public void onError(NetCode code) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    DDToast.showToast(mContext, code.msg);
                }
            });
        }
    }

    /**
     * 手机号重置密码
     */
    private void resetByPhone() {
        // Phone reset only requests a code here; the password change itself happens in
        // UserCheckByPhone after resetByPhoneNext.
        if (checkData()) {
            sendSmsCode(DDMemberRest.SEND_TYPE.RESET_PASSWORD);
        }
    }

    /**
     * 调用接口发送验证码
     */
    private void sendSmsCode(final DDMemberRest.SEND_TYPE type) {
        // The number is read from the field, which holds the same text later passed on as the
        // "phone" extra.
        String phone = reset_input_name.getText().toString();
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
        DDMemberRest.sendVerifyCode(type, phone, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (activityIsNULL()) return;
                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, getString(R.string.alsavo_string_18));
                // Chooses the follow-up by comparing type strings: BIND opens the bind screen and
                // RESET_PASSWORD opens the reset screen. Any other type only shows the toast.
                if (type.getType().equals(DDMemberRest.SEND_TYPE.BIND.getType())) {
                    bindPhoneNext();
                } else if (type.getType().equals(DDMemberRest.SEND_TYPE.RESET_PASSWORD.getType())) {
                    resetByPhoneNext();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (activityIsNULL()) return;
                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, code.msg);
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        if (checkData()) {
            sendSmsCode(DDMemberRest.SEND_TYPE.BIND);
        }
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail() {
        if (checkData()) {
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
            String bindUrl = reset_input_name.getText().toString();
            // Email binding has no code step; on success, bindEmialNext updates the local member.
            DDMemberRest.bindEmail(bindUrl, new ObjectRCB<JsonObject>() {
                @Override
                public void onSuccess(JsonObject object) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_19));
                    bindEmialNext();
                }

                @Override
                public void onError(NetCode code) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    DDToast.showToast(mContext, code.msg);
                }
            });
        }
    }

    /**
     * Hands the number on with the RESET_PASSWORD type string, which UserCheckByPhone matches to
     * keep the password rows and call resetEnter. Finishing here takes this screen off the back
     * stack.
     */
    private void resetByPhoneNext() {
        Intent intent = new Intent(mContext, UserCheckByPhone.class);
        intent.putExtra("type", DDMemberRest.SEND_TYPE.RESET_PASSWORD.getType());
        intent.putExtra("phone", reset_input_name.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off with the BIND type string, which makes UserCheckByPhone hide the password rows
     * and call its bindPhone.
     */
    private void bindPhoneNext() {
        Intent intent = new Intent(mContext, UserCheckByPhone.class);
        intent.putExtra("type", DDMemberRest.SEND_TYPE.BIND.getType());
        intent.putExtra("phone", reset_input_name.getText().toString());
        startActivity(intent);
        finish();
    }

    private void bindEmialNext() {
        // The cached member is updated only when logged in; the screen closes either way.
        if (DDMemberManager.isLogin()) {
            DDMemberManager.getMember().setEmail(reset_input_name.getText().toString());
            DDMemberManager.saveMember(DDMemberManager.getMember());
        }
        finish();
    }

    /**
     * 检验数据
     */
    private boolean checkData() {
        String input = reset_input_name.getText().toString();
        // The email rule is only non-empty and containing "@"; for example, "a@b" passes.
        if (type.equals(TYPE_BIND_MAIL) || type.equals(TYPE_RESET_BY_EMAIL)) {
            if (TextUtils.isEmpty(input)) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_11));
                return false;
            } else if (!input.contains("@")) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_20));
                return false;
            }
        } else if (type.equals(TYPE_BIND_PHONE) || type.equals(TYPE_RESET_BY_PHONE)) {
            // The phone rule is exactly 11 characters, with no digits-only test. "12345678901"
            // passes, while a 10-character entry shows alsavo_string_21 formatted with 11.
            if (!TextUtils.isEmpty(input)) {
                if (input.length() != 11) {
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_21, 11));
                    return false;
                }
            } else {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_13));
                return false;
            }
        }
        // Types outside the four known flows pass validation.
        return true;
    }
}
