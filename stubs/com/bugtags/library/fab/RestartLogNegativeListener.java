/*
 * Stand-in for the Bugtags SDK's RestartLogNegativeListener (com.bugtags.library, not served): refusing the log restart.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class RestartLogNegativeListener implements DialogInterface.OnClickListener {
    final FabController owner;

    RestartLogNegativeListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
