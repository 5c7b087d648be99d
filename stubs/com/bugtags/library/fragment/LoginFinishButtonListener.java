/*
 * Stand-in for the Bugtags SDK's LoginFinishButtonListener (com.bugtags.library, not served): the login button sends the form.
 */
package com.bugtags.library.fragment;

import android.view.View;

class LoginFinishButtonListener implements View.OnClickListener {
    final LoginFragment owner;

    LoginFinishButtonListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitLogin();
    }
}
