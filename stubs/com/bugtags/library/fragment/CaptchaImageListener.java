/*
 * Stand-in for the Bugtags SDK's CaptchaImageListener (com.bugtags.library, not served): a tap on the captcha asks for a new one.
 */
package com.bugtags.library.fragment;

import android.view.View;

class CaptchaImageListener implements View.OnClickListener {
    final LoginFragment owner;

    CaptchaImageListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refreshCaptcha();
    }
}
