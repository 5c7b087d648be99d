/*
 * Stand-in for the Bugtags SDK's AccountLogoutListener (com.bugtags.library, not served): "log out" asks once more.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class AccountLogoutListener implements DialogInterface.OnClickListener {
    final FabController owner;

    AccountLogoutListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showLogoutConfirmDialog();
    }
}
