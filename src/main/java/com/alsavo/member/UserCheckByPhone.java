/*
 * Lets the user finish a phone-based flow by entering an SMS verification code, where the intent
 * extras "phone" and "type" pick one of three flows: register, reset password, or bind the phone
 * to the current member. onCreate reads the extras. initView hides the password rows for the bind
 * flow and routes the submit button by type, and checkData guards every submit. A self-reposting
 * Runnable drives the resend countdown from countTime, which it shares with the resend click
 * handler, and runTask stops it. Each server call shows a progress dialog and reports success or
 * the NetCode message by toast.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class UserCheckByPhone extends BaseActivity {

    /**
     * Gate for the countdown Runnable: while true it keeps re-posting itself. It is set false when
     * the count reaches zero and in onDestroy, so the chain ends.
     */
    private boolean runTask = true;
    @InjectByName
    private Button check_enter;
    @InjectByName
    private EditText check_code;
    @InjectByName
    private EditText check_password;
    @InjectByName
    private EditText check_password_confirm;
    @InjectByName
    private LinearLayout check_password_layout;
    @InjectByName
    private LinearLayout check_confirm_layout;
    @InjectByName
    private TextView check_code_resend;
    @InjectByName
    private TextView check_phone;

    /**
     * Seconds left before a resend is allowed. It is decremented before it is displayed, so the
     * first tick shows 59 rather than 60.
     */
    private int countTime = 60;

    /**
     * Both come from the launching intent; type must equal one of the SEND_TYPE type strings for
     * the submit button to do anything.
     */
    private String phone, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_check_by_phone);
        Injection.init(this);
        check_enter.setBackgroundColor(themeColor);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        // An empty or missing phone is reported by toast and the activity is finished.
        if (TextUtils.isEmpty(phone)) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_22));
            finish();
        }
        initView();

        // The countdown starts on entry without sending a code here; when this screen is opened
        // from UserCheckInput, the code was already sent there before launch.
        post(task);
        // The resend label is disabled while counting, so this fires only once the count has hit
        // zero and runTask is false. Resetting both and posting then starts exactly one new chain.
        check_code_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode(type);
                countTime = 60;
                runTask = true;
                post(task);
            }
        });
    }

    private void initView() {
        // Initial label only; the first tick replaces it with 59s.
        check_code_resend.setText(getResources().getString(R.string.hint_resend_code, 60 + "s"));

        check_phone.setText(phone);
        // Binding needs only the code, so the password rows are hidden; checkData relies on their
        // visibility to skip the password checks.
        if (type.equals(DDMemberRest.SEND_TYPE.BIND.getType())) {
            actionBar.setTitle(getString(R.string.alsavo_string_23));
            check_password_layout.setVisibility(View.GONE);
            check_confirm_layout.setVisibility(View.GONE);
        } else {
            actionBar.setTitle(getString(R.string.alsavo_string_24));
        }
        // A type matching none of the three cases makes this button do nothing.
        check_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(DDMemberRest.SEND_TYPE.REGISTER.getType())) {
                    registEnter();
                } else if (type.equals(DDMemberRest.SEND_TYPE.RESET_PASSWORD.getType())) {
                    resetEnter();
                } else if (type.equals(DDMemberRest.SEND_TYPE.BIND.getType())) {
                    bindPhone();
                }
            }
        });
    }

    /**
     * 调用接口发送验证码
     */
    private void sendSmsCode(String type) {

        // A type matching none of the branches leaves send_type null, and it is passed to
        // sendVerifyCode as is.
        DDMemberRest.SEND_TYPE send_type = null;

        if (type.equals(DDMemberRest.SEND_TYPE.BIND.getType())) {
            send_type = DDMemberRest.SEND_TYPE.BIND;
        } else if (type.equals(DDMemberRest.SEND_TYPE.REGISTER.getType())) {
            send_type = DDMemberRest.SEND_TYPE.REGISTER;
        } else if (type.equals(DDMemberRest.SEND_TYPE.RESET_PASSWORD.getType())) {
            send_type = DDMemberRest.SEND_TYPE.RESET_PASSWORD;
        }

        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
        DDMemberRest.sendVerifyCode(send_type, phone, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // The reply arrives asynchronously, so the callback stops at activityIsNULL()
                // before it dismisses the dialog or shows a toast.
                if (activityIsNULL()) return;
                if (dialog != null) dialog.dismiss();
                DDToast.showToast(mContext, getString(R.string.alsavo_string_18));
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
     * 重置提交
     */
    public void resetEnter() {
        // Proceeds only after checkData passes: a code is present and, with the password rows
        // visible, both passwords are non-empty and equal.
        if (checkData()) {
            String password = check_password.getText().toString();
            String verify_code = check_code.getText().toString();
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
            DDMemberRest.passwordResetByMobile(phone, password, verify_code, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_27));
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
     * 注册提交
     */
    public void registEnter() {
        if (checkData()) {
            String password = check_password.getText().toString();
            String verify_code = check_code.getText().toString();
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_28), false);
            // Registers with REGISTER_TYPE.MOBILE, passing the phone in both places the call takes
            // it along with the typed password and code.
            DDMemberRest.register(DDMemberRest.REGISTER_TYPE.MOBILE, phone, password, phone, verify_code, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    // A null reply and a reply that DDMemberBean.parse rejects show different
                    // toasts and keep the screen open for another try.
                    if (object != null) {
                        DDMemberBean bean = DDMemberBean.parse(object);
                        if (bean != null) {
                            // For a parsed member, this persists the member and the MOBILE login
                            // platform, logs the module layer in with id, avatar, username and IM
                            // token, broadcasts ACTION_USER_INFO, records the login event, and
                            // closes.
                            DDMemberManager.saveMember(bean);
                            DDMemberManager.saveLoginPlat(DDMemberRest.REGISTER_TYPE.MOBILE.getType());
                            DDUser ddUser = new DDUser();
                            ddUser.setId(bean.getId());
                            ddUser.setAvatar(bean.getAvatar());
                            ddUser.setName(bean.getUsername());
                            ddUser.setToken(bean.getIm_token());
                            DDModuleController.userLogin(ddUser);
                            sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                            DDEventUtil.sendEventLoginSuccess(UserCheckByPhone.this);
                            finish();
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_29));
                        }
                    } else {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_30));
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
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        if (checkData()) {
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
            String verify_code = check_code.getText().toString();
            DDMemberRest.bindMobile(verify_code, phone, new ObjectRCB<JsonObject>() {
                @Override
                public void onSuccess(JsonObject object) {
                    if (activityIsNULL()) return;
                    if (dialog != null) dialog.dismiss();
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_19));
                    // Writes the new mobile into the cached member and saves it, so local state
                    // matches the server after binding.
                    DDMemberManager.getMember().setMobile(phone);
                    DDMemberManager.saveMember(DDMemberManager.getMember());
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
     * Countdown ticker: each run calls update and re-posts itself with a 1000 delay, one tick per
     * shown second, until runTask is false.
     */
    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            // Checked before updating, so a run already queued when runTask turned false (at the
            // end of the countdown or in onDestroy) does nothing and the chain stops.
            if (!runTask) {
                return;
            }
            update();
            post(this, 1000);
        }

        void update() {

            // Trace from 60: runs show 59s, 58s, and so on down to 1s with the label disabled. The
            // sixtieth run reaches 0, shows the resend text, turns the label black, enables it and
            // clears runTask.
            countTime--;
            if (countTime == 0) {
                runTask = false;
                check_code_resend.setText(getString(R.string.alsavo_string_25));
                check_code_resend.setTextColor(Color.BLACK);
                check_code_resend.setEnabled(true);
            } else {
                check_code_resend.setTextColor(getResources().getColor(R.color.user_login_label));
                check_code_resend.setEnabled(false);
                check_code_resend.setText(getString(R.string.alsavo_string_26, countTime + "s"));
            }
        }
    };

    /**
     * 检验数据
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(check_code.getText().toString())) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_31));
            return false;
        }

        // isShown is false when the view or any ancestor is not visible, so in the bind flow, with
        // both rows GONE, only the code is required.
        if (check_password.isShown() && check_password_confirm.isShown()) {
            String password = check_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_32));
                return false;
            }

            String password_confirm = check_password_confirm.getText().toString();
            if (TextUtils.isEmpty(password_confirm)) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_33));
                return false;
            }

            // Exact string match; no length or strength rule is applied to the password here.
            if (!password.equals(password_confirm)) {
                DDToast.showToast(mContext, getString(R.string.alsavo_string_34));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker; the next queued run returns without re-posting.
        runTask = false;
    }
}
