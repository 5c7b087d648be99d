/*
 * Base for the purchase fragments: it gives the action bar a back view and a themed background,
 * and wraps one progress dialog that subclasses open and close. mDialog holds only the latest
 * dialog, so a second showProgressDialog before dismissDialog replaces the reference and only the
 * newer dialog is closed. dismissDialog before any show does nothing.
 */
package com.alsavo.app.purchase.fragment;

import android.app.Dialog;

import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;

/**
 * description  自定义的Fragment基类, 用于处理其他Loading和navbar样式
 */

public class DDPurchaseBaseFragment extends DDBaseFragment {
    private Dialog mDialog;

    @Override
    protected void initActionBar() {
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        DDThemeColorUtils.setNavbarBg(mContext, actionBar);
    }

    protected final void showProgressDialog(String info) {
        mDialog = DDAlert.showAlertProgress(mActivity, info);
    }

    protected final void showProgressDialog() {
        mDialog = DDAlert.showAlertProgress(mActivity);
    }

    protected final void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    protected final int dp2px(float dp) {
        return DDScreenUtils.dpToPx(dp);
    }
}
