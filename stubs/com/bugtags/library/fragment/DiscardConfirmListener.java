/*
 * Stand-in for the Bugtags SDK's DiscardConfirmListener (com.bugtags.library, not served): confirming the discard closes the report screen.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;

class DiscardConfirmListener implements DialogInterface.OnClickListener {
    final ReportFragment owner;

    DiscardConfirmListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.getHostActivity().finish();
    }
}
