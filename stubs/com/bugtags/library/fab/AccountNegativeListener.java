/*
 * Stand-in for the Bugtags SDK's AccountNegativeListener (com.bugtags.library, not served): closing the account menu.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class AccountNegativeListener implements DialogInterface.OnClickListener {
    final FabController owner;

    AccountNegativeListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
