/*
 * First step of phone registration inside UserRegisterActivity. The enter button checks for an
 * 11-character number and the ticked agreement, then asks DDMemberRest to send a REGISTER
 * verification code. Once the code is sent, goToNextCheck opens UserCheckByPhone with the type and
 * number, and closes this screen. The forgotten-password link opens UserCheckInput in phone-reset
 * mode.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.activity.DDBaseSimpleFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;

import org.json.JSONObject;

/**
 * 通过手机注册的方式
 */
public class UserRegisterByPhone extends DDBaseSimpleFragment {
    @InjectByName
    private EditText regist_phone;
    @InjectByName
    private CheckBox regist_agree_check;
    @InjectByName
    private TextView regist_agreement;
    @InjectByName
    private Button regist_enter;
    @InjectByName
    private TextView regist_forget_psw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_register_phone, null);
        Injection.init(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        regist_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserRegisterAgreement.class);
                getActivity().startActivity(intent);
            }
        });
        // The cast requires the host to be UserRegisterActivity.
        regist_enter.setBackgroundColor(((UserRegisterActivity) getActivity()).themeColor);
        regist_enter.setOnClickListener(clicker);
        regist_forget_psw.setOnClickListener(clicker);
    }

    /**
     * Shared by the enter button and the forgotten-password link, and dispatched by view id.
     */
    private View.OnClickListener clicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.regist_enter) {
                registEnter();
            } else if (id == R.id.regist_forget_psw) {
                Intent intent = new Intent(mContext, UserCheckInput.class);
                intent.putExtra("type", UserCheckInput.TYPE_RESET_BY_PHONE);
                startActivity(intent);
            }
        }
    };

    public void registEnter() {
        if (checkData()) {
            final String mobile = regist_phone.getText().toString();
            // The dialog stays up until the code request succeeds or fails.
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_16), false);
            DDMemberRest.sendVerifyCode(DDMemberRest.SEND_TYPE.REGISTER, mobile, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (activityIsNULL())
                        return;
                    // Dismissed first so the dialog is closed before the next screen opens.
                    if (dialog != null)
                        dialog.dismiss();
                    goToNextCheck();
                }

                @Override
                public void onError(NetCode code) {
                    if (activityIsNULL())
                        return;
                    if (dialog != null)
                        dialog.dismiss();
                    // On failure the user stays here with the NetCode's message.
                    DDToast.showToast(mContext, code.msg);
                }
            });
        }
    }

    /**
     * Reads the phone field again at this point and does not reuse the value sent. It then
     * finishes the host activity, so the form is no longer on the back stack beneath the check
     * screen.
     */
    public void goToNextCheck() {
        Intent intent = new Intent(mActivity, UserCheckByPhone.class);
        intent.putExtra("type", DDMemberRest.SEND_TYPE.REGISTER.getType());
        intent.putExtra("phone", regist_phone.getText().toString());
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Only length is checked, so "12345abcdef" passes while a 10-digit number fails. The 11 is
     * also passed into the length error message. The agreement check comes last.
     */
    private boolean checkData() {
        String mobile = regist_phone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_82));
            return false;
        }
        if (mobile.length() != 11) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_21, 11));
            return false;
        }
        boolean isAgreeChecked = regist_agree_check.isChecked();
        if (!isAgreeChecked) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_40));
            return false;
        }
        return true;
    }
}
