/*
 * Stand-in for the Bugtags SDK's LogoutConfirmListener (com.bugtags.library, not served): confirming the logout drops the account token.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;
import com.bugtags.library.biz.BizSettings;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final FabController owner;

    LogoutConfirmListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BizSettings.setAccessToken(null);
    }
}
