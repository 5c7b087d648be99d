/*
 * Stand-in for the Bugtags SDK's DiscardCancelListener (com.bugtags.library, not served): the discard question closed by a touch outside.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;

class DiscardCancelListener implements DialogInterface.OnCancelListener {
    final ReportFragment owner;

    DiscardCancelListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.markInactive();
    }
}
