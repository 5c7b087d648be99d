/*
 * Validates login input, hands it to the model, and on success stores the member and logs the user
 * in to the module system. The presenter is itself the model's finish listener, so the onSuccess
 * and onError here are the login callbacks. setModel and setView must both be called before login,
 * because this presenter creates no default model.
 */
package com.alsavo.app.component.member.presenter;

import android.text.TextUtils;

import com.alsavo.app.component.member.interfaces.login.DDILoginModel;
import com.alsavo.app.component.member.interfaces.login.DDILoginPresenter;
import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.app.member.widget.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;

import org.json.JSONObject;

public class DDLoginPresenterImpl implements DDILoginPresenter, DDIOnFinishListener {
    private DDILoginModel mModel;
    private DDILoginView mView;

    @Override
    public void setModel(DDILoginModel model) {
        this.mModel = model;
    }

    @Override
    public void setView(DDILoginView view) {
        this.mView = view;
    }

    /**
     * DDILoginPresenter 实现
     */
    @Override
    public void login(String username, String psw) {
        // Invalid input never reaches the model; the loading indicator is dismissed here instead.
        if (verifyAccount(username, psw))
            mModel.login(username, psw, this);
        else
            mView.disMissLoading();
    }

    private boolean verifyAccount(String username, String password) {
        // The username is checked first, so with both fields empty only the username prompt shows.
        boolean isVerify = true;
        if (TextUtils.isEmpty(username)) {
            DDToast.showToast(R.string.input_username);
            isVerify = false;
        } else if (TextUtils.isEmpty(password)) {
            DDToast.showToast(R.string.input_psw);
            isVerify = false;
        }

        return isVerify;
    }

    /**
     * DDIOnFinishListener 实现
     */
    @Override
    public void onSuccess(JSONObject result) {
        // Loading is dismissed before parsing, so a null result, or a member that fails to parse,
        // ends with no toast and no page change.
        mView.disMissLoading();
        if (result != null) {
            DDMemberBean member = DDMemberBean.parse(result);
            if (member == null)
                return;

            DDMemberManager.saveMember(member);
            // The saved member is copied into a DDUser for the module controller, with the IM
            // token as its token.
            DDUser user = new DDUser();
            user.setId(member.getId());
            user.setAvatar(member.getAvatar());
            user.setName(member.getUsername());
            user.setToken(member.getIm_token());

            DDModuleController.userLogin(user);

            DDToast.showToast(R.string.login_success);
            mView.openNextPage();
        }
    }

    @Override
    public void onError(NetCode code) {
        mView.disMissLoading();
        DDToast.showToast(code.msg);
    }
}
