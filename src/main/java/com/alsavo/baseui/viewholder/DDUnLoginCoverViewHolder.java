/*
 * Cover holder whose view is a LoginCheckerView. On each resume it hides itself when a member is
 * logged in and shows itself otherwise, so the cover follows login state changed elsewhere.
 */
package com.alsavo.baseui.viewholder;

import android.content.Context;
import android.view.View;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.widget.LoginCheckerView;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.utils.v3.DDViewUtils;

public class DDUnLoginCoverViewHolder extends DDCoverViewHolder {
    private LoginCheckerView mLoginCheckerView;

    public DDUnLoginCoverViewHolder(Context context) {
        mLoginCheckerView = new LoginCheckerView(context);
    }

    @Override
    public View getView() {
        return mLoginCheckerView;
    }

    @Override
    public void onResume() {
        if (DDMemberManager.isLogin()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * A null margins argument leaves the view's margins unchanged.
     */
    public void initMargins(DDMargins margins) {
        if (margins != null) {
            DDViewUtils.setViewMargins(getView(), margins);
        }
    }
}
