/*
 * Stand-in for the Bugtags SDK's RestartLogConfirmListener (com.bugtags.library, not served): confirming the log restart.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class RestartLogConfirmListener implements DialogInterface.OnClickListener {
    final FabController owner;

    RestartLogConfirmListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
