/*
 * Stand-in for the Bugtags SDK's LoginCancelButtonListener (com.bugtags.library, not served): the cancel button closes the login screen.
 */
package com.bugtags.library.fragment;

import android.view.View;

class LoginCancelButtonListener implements View.OnClickListener {
    final LoginFragment owner;

    LoginCancelButtonListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishActivity();
    }
}
