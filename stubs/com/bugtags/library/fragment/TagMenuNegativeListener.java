/*
 * Stand-in for the Bugtags SDK's TagMenuNegativeListener (com.bugtags.library, not served): "cancel" in the tag menu.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;

class TagMenuNegativeListener implements DialogInterface.OnClickListener {
    final ReportFragment owner;

    TagMenuNegativeListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.markInactive();
    }
}
