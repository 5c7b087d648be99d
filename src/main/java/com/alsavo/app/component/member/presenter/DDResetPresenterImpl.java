/*
 * Validates a password change and sends the old and new passwords through a model; the
 * confirmation is checked only here and never sent. Results go to a DDILoginView whose loading
 * indicator is dismissed on each outcome, so setView must be called before reset. A model can be
 * injected; otherwise one is created on the first valid request.
 */
package com.alsavo.app.component.member.presenter;

import android.text.TextUtils;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.interfaces.reset.DDIResetModel;
import com.alsavo.app.component.member.interfaces.reset.DDIResetPresenter;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.app.component.member.model.DDResetPassWordModelImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDToast;

import org.json.JSONObject;

public class DDResetPresenterImpl implements DDIResetPresenter {
    private DDIResetModel mResetModel;
    private DDILoginView mView;

    @Override
    public void setResetModel(DDIResetModel resetModel) {
        this.mResetModel = resetModel;
    }

    @Override
    public void setView(DDILoginView view) {
        this.mView = view;
    }

    @Override
    public void reset(String oldPsw, String newPsw, String comfirmPsw) {
        if (verifyAccount(oldPsw, newPsw, comfirmPsw)) {
            if (mResetModel == null)
                mResetModel = new DDResetPassWordModelImpl();

            mResetModel.reset(oldPsw, newPsw, new DDIOnFinishListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mView.disMissLoading();
                    DDToast.showToast(R.string.modify_success);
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

    /**
     * Checks the old password, the new one and the confirmation for emptiness in that order, then
     * checks that the new password equals the confirmation. Example: new "abc1" with confirmation
     * "abc2" passes the empty checks and fails the last with the mismatch toast. An empty
     * confirmation gets the general password prompt.
     */
    @Override
    public boolean verifyAccount(String oldPsw, String newPsw, String comfirmPsw) {
        boolean isVerify = true;
        if (TextUtils.isEmpty(oldPsw)) {
            DDToast.showToast(R.string.input_old_psw);
            isVerify = false;
        } else if (TextUtils.isEmpty(newPsw)) {
            DDToast.showToast(R.string.input_new_psw);
            isVerify = false;
        } else if (TextUtils.isEmpty(comfirmPsw)) {
            DDToast.showToast(R.string.input_psw);
            isVerify = false;
        } else if (!TextUtils.equals(newPsw, comfirmPsw)) {
            DDToast.showToast(R.string.psw_diff);
            isVerify = false;
        }

        return isVerify;
    }

}
