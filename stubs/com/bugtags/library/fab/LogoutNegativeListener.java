/*
 * Stand-in for the Bugtags SDK's LogoutNegativeListener (com.bugtags.library, not served): keeping the account.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class LogoutNegativeListener implements DialogInterface.OnClickListener {
    final FabController owner;

    LogoutNegativeListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
