/*
 * Sends a verification code by SMS or by email after checking that the account is not empty. Each
 * channel uses a model that is created on first use unless one was set. On success the view starts
 * its countdown and then dismisses loading; a failure only dismisses loading and toasts. Only the
 * SMS model has a setter, so the email model is always the one created here.
 */
package com.alsavo.app.component.member.presenter;

import android.text.TextUtils;

import com.alsavo.app.component.member.interfaces.sendcode.DDISendCodeModel;
import com.alsavo.app.component.member.interfaces.sendcode.DDISendEMailModel;
import com.alsavo.app.component.member.interfaces.sendcode.DDISendVerifyCodePresenter;
import com.alsavo.app.component.member.interfaces.sendcode.DDISendVerifyCodeView;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.app.component.member.model.DDSendCodeModelImpl;
import com.alsavo.app.component.member.model.DDSendEMailModelImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;

import org.json.JSONObject;

public class DDSendVerifyCodePresenterImpl implements DDISendVerifyCodePresenter {
    private DDISendVerifyCodeView mView;
    private DDISendCodeModel mSendCodeModel;
    private DDISendEMailModel mSendEMailModel;

    @Override
    public void setSendCodeModel(DDISendCodeModel sendCodeModel) {
        this.mSendCodeModel = sendCodeModel;
    }

    @Override
    public void setView(DDISendVerifyCodeView view) {
        this.mView = view;
    }

    /**
     * The only check is emptiness, and it shows the phone prompt for both channels, including
     * sendEMail. The string is resolved through the application context rather than passed as a
     * resource id.
     */
    @Override
    public boolean verifyCode(String account) {
        boolean isVerify = true;
        if (TextUtils.isEmpty(account)) {
            DDToast.showToast(DDApplication.getApp().getString(R.string.input_phone));
            isVerify = false;
        }

        return isVerify;
    }

    /**
     * The SEND_TYPE is passed straight to the model; this class never inspects it.
     */
    @Override
    public void sendSmsCode(DDMemberRest.SEND_TYPE type, String account) {
        if (verifyCode(account)) {
            if (mSendCodeModel == null)
                mSendCodeModel = new DDSendCodeModelImpl();

            mSendCodeModel.sendSmsCode(type, account, new DDIOnFinishListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The countdown is started before loading is dismissed, so the resend timer is
                    // already running when the form becomes usable again.
                    mView.countDown();
                    mView.disMissLoading();
                    DDToast.showToast(R.string.code_send_to_phone);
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
    public void sendEMail(String email) {
        if (verifyCode(email)) {
            if (mSendEMailModel == null)
                mSendEMailModel = new DDSendEMailModelImpl();

            mSendEMailModel.sendEMail(email, new DDIOnFinishListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mView.countDown();
                    mView.disMissLoading();
                    DDToast.showToast(R.string.code_send_to_email);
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

}
