/*
 * Fragment for email registration inside UserRegisterActivity. The enter button checks the form,
 * then calls DDMemberRest.register with the EMAIL type while a progress dialog is shown. A parsed
 * member is saved locally and passed to other modules as a DDUser. The fragment then broadcasts
 * ACTION_USER_INFO, logs a login event and closes the host activity. The forgotten-password link
 * opens UserCheckInput in email-reset mode.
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
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.utils.v3.DDEventUtil;

import org.json.JSONObject;

/**
 * 通过邮箱注册的fragment
 */
public class UserRegisterByMail extends DDBaseSimpleFragment {
    @InjectByName
    private EditText regist_mail;
    @InjectByName
    private EditText regist_password;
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
        View rootView = inflater.inflate(R.layout.user_register_mail, null);
        Injection.init(this, rootView);
        // The cast requires the host to be UserRegisterActivity; any other host throws
        // ClassCastException.
        regist_enter.setBackgroundColor(((UserRegisterActivity) getActivity()).themeColor);
        initView();
        return rootView;
    }

    private void initView() {
        // Opens the agreement screen, whether or not the checkbox is ticked.
        regist_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserRegisterAgreement.class);
                getActivity().startActivity(intent);
            }
        });
        regist_enter.setOnClickListener(clicker);
        regist_forget_psw.setOnClickListener(clicker);
    }

    /**
     * One listener serves both the enter button and the forgotten-password link, told apart by
     * view id.
     */
    private View.OnClickListener clicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.regist_enter) {
                registEnter();
            } else if (id == R.id.regist_forget_psw) {
                Intent intent = new Intent(mContext, UserCheckInput.class);
                intent.putExtra("type", UserCheckInput.TYPE_RESET_BY_EMAIL);
                startActivity(intent);
            }
        }
    };

    public void registEnter() {
        // When checkData fails it has already shown a toast, and nothing is sent.
        if (checkData()) {
            final String password = regist_password.getText().toString();
            final String mail = regist_mail.getText().toString();
            final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_28), false);
            DDMemberRest.register(DDMemberRest.REGISTER_TYPE.EMAIL, mail, password, mail, null, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (activityIsNULL())
                        return;
                    // The dialog is dismissed before any branch runs, so every outcome closes it.
                    if (dialog != null)
                        dialog.dismiss();
                    // A null body or a member that fails to parse only shows a toast. The screen
                    // stays open so the user can try again.
                    if (object != null) {
                        DDMemberBean member = DDMemberBean.parse(object);
                        if (member != null) {
                            // The login platform and member are saved before other modules and
                            // receivers are told of the login.
                            DDMemberManager.saveLoginPlat(DDMemberRest.REGISTER_TYPE.EMAIL.getType());
                            DDMemberManager.saveMember(member);
                            // 登录成功，通知其他模块
                            DDUser userInfo = new DDUser();
                            userInfo.setId(member.getId());
                            userInfo.setAvatar(member.getAvatar());
                            userInfo.setName(member.getUsername());
                            userInfo.setToken(member.getIm_token());
                            DDModuleController.userLogin(userInfo);
                            getActivity().sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                            DDEventUtil.sendEventLoginSuccess(getContext());
                            // Runs last, after the broadcast and event, so the host activity
                            // closes only once the new login is saved and announced.
                            getActivity().finish();
                        } else {
                            DDToast.showToast(mContext, getString(R.string.alsavo_string_29));
                        }
                    } else {
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_30));
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (activityIsNULL())
                        return;
                    if (dialog != null)
                        dialog.dismiss();
                    // Shows the NetCode's own message. The form stays filled for a retry.
                    DDToast.showToast(mContext, code.msg);
                }
            });
        }
    }

    /**
     * Checks run in order: password empty, email empty, email without "@", agreement unchecked.
     * The first failure shows its toast and returns false. For example, "a.b" with any password
     * fails at the "@" check. The only format check is for "@", so "@" alone passes.
     */
    private boolean checkData() {
        String password = regist_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_32));
            return false;
        }
        String email = regist_mail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_11));
            return false;
        }
        if (!email.contains("@")) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_20));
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
