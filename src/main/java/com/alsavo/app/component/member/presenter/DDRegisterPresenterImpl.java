/*
 * Validates a phone or email registration, sends it through a model, and on success saves the
 * member and its login platform, logs the user in to the module system, and opens the next page.
 * The register type decides both the account prompt and whether a verification code is required.
 * setView must be called before register, because each outcome ends with a call on the view. A
 * model can be injected; otherwise one is created on the first valid request.
 */
package com.alsavo.app.component.member.presenter;

import android.text.TextUtils;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.interfaces.register.DDIRegisterModel;
import com.alsavo.app.component.member.interfaces.register.DDIRegisterPresenter;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.app.component.member.model.DDRegisterModelImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;

import org.json.JSONObject;

public class DDRegisterPresenterImpl implements DDIRegisterPresenter {
    private DDIRegisterModel mRegisterModel;
    private DDILoginView mView;

    @Override
    public void setRegisterModel(DDIRegisterModel registerModel) {
        this.mRegisterModel = registerModel;
    }

    @Override
    public void setView(DDILoginView view) {
        this.mView = view;
    }

    /**
     * The code and verifyCode arguments are both passed on to the model, but only verifyCode is
     * validated here.
     */
    @Override
    public void register(final DDMemberRest.REGISTER_TYPE registerType, String account, String password, String code, String verifyCode) {
        if (verifyAccount(registerType, account, password, verifyCode)) {
            if (mRegisterModel == null)
                mRegisterModel = new DDRegisterModelImpl();

            mRegisterModel.register(registerType, account, password, code, verifyCode, new DDIOnFinishListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mView.disMissLoading();
                    // Loading is dismissed first. A response that does not parse into a member
                    // shows the register-fail toast even though the request itself succeeded.
                    DDMemberBean member = DDMemberBean.parse(result);
                    if (member != null) {
                        DDMemberManager.saveMember(member);
                        // The register type's string is saved as the login platform, a step the
                        // login presenter's success path does not take.
                        DDMemberManager.saveLoginPlat(registerType.getType());

                        DDUser user = new DDUser();
                        user.setId(member.getId());
                        user.setAvatar(member.getAvatar());
                        user.setName(member.getUsername());
                        user.setToken(member.getIm_token());
                        DDModuleController.userLogin(user);

                        DDToast.showToast(R.string.register_success);
                        mView.openNextPage();
                    } else
                        DDToast.showToast(R.string.register_fail);
                }

                @Override
                public void onError(NetCode code) {
                    mView.disMissLoading();
                    DDToast.showToast(code.msg);

                }
            });
        } else
            mView.disMissLoading();
    }

    /**
     * Checks the account, then the code (mobile only), then the password, and toasts only the
     * first failure. Example: an email registration with account and password filled and an empty
     * code passes, while the same input with MOBILE fails on the code.
     */
    @Override
    public boolean verifyAccount(DDMemberRest.REGISTER_TYPE registerType, String account, String password, String verifyCode) {
        boolean isVerify = true;
        if (TextUtils.isEmpty(account)) {
            int input;
            // Types are compared by their string, so any type other than MOBILE gets the email
            // prompt.
            if (TextUtils.equals(DDMemberRest.REGISTER_TYPE.MOBILE.getType(), registerType.getType()))
                input = R.string.input_phone;
            else
                input = R.string.input_email;

            DDToast.showToast(input);
            isVerify = false;
        } else if (TextUtils.equals(DDMemberRest.REGISTER_TYPE.MOBILE.getType(), registerType.getType())
                && TextUtils.isEmpty(verifyCode)) {
            DDToast.showToast(R.string.input_verify_code);
            isVerify = false;
        } else if (TextUtils.isEmpty(password)) {
            DDToast.showToast(R.string.input_psw);
            isVerify = false;
        }

        return isVerify;
    }
}
