/*
 * Stand-in for the Bugtags SDK's DiscardNegativeListener (com.bugtags.library, not served): keeping the report.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;

class DiscardNegativeListener implements DialogInterface.OnClickListener {
    final ReportFragment owner;

    DiscardNegativeListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.markInactive();
    }
}
