/*
 * Stand-in for the Bugtags SDK's AccountMyIssueListener (com.bugtags.library, not served): "my issues": the issue list lives on the Bugtags service, which is not rebuilt.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class AccountMyIssueListener implements DialogInterface.OnClickListener {
    final FabController owner;

    AccountMyIssueListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
