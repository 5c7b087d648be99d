/*
 * Validates a forgotten-password request and, when it is valid, sends it through a model,
 * reporting the result to a DDILoginView. setView must be called before forget, because each
 * outcome, whether invalid input, success or error, ends with a call on the view. A model can be
 * injected; otherwise one is created on the first valid request.
 */
package com.alsavo.app.component.member.presenter;

import android.text.TextUtils;

import com.alsavo.app.component.member.interfaces.forget.DDIForgetModel;
import com.alsavo.app.component.member.interfaces.forget.DDIForgetPresenter;
import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.app.component.member.model.DDForgetPassWordModelImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDToast;

import org.json.JSONObject;

public class DDForgetPresenterImpl implements DDIForgetPresenter {
    private DDIForgetModel mForgetModel;
    private DDILoginView mView;

    @Override
    public void setForgetModel(DDIForgetModel forgetModel) {
        this.mForgetModel = forgetModel;
    }

    @Override
    public void setView(DDILoginView view) {
        this.mView = view;
    }

    @Override
    public void forget(String phone, String newPsw, String verifyCode) {
        // The loading indicator is dismissed on each outcome: right away for invalid input, or in
        // either callback.
        if (verifyAccount(phone, newPsw, verifyCode)) {
            if (mForgetModel == null)
                mForgetModel = new DDForgetPassWordModelImpl();

            mForgetModel.forget(phone, newPsw, verifyCode, new DDIOnFinishListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mView.disMissLoading();
                    DDToast.showToast(R.string.reset_success);
                    mView.openNextPage();
                }

                @Override
                public void onError(NetCode code) {
                    mView.disMissLoading();
                    DDToast.showToast(code.msg);
                }
            });
        } else {
            mView.disMissLoading();
        }
    }

    @Override
    public boolean verifyAccount(String phone, String newPsw, String verifyCode) {
        // Checks phone, then code, then new password, and toasts only the first one that is
        // missing; with phone and code both empty, only the phone prompt shows.
        boolean isVerify = true;
        if (TextUtils.isEmpty(phone)) {
            DDToast.showToast(R.string.input_phone);
            isVerify = false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            DDToast.showToast(R.string.input_verify_code);
            isVerify = false;
        } else if (TextUtils.isEmpty(newPsw)) {
            DDToast.showToast(R.string.input_new_psw);
            isVerify = false;
        }

        return isVerify;
    }

}
