/*
 * Stand-in for the Bugtags SDK's TagMenuCancelListener (com.bugtags.library, not served): the tag menu closed by a touch outside.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;

class TagMenuCancelListener implements DialogInterface.OnCancelListener {
    final ReportFragment owner;

    TagMenuCancelListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.markInactive();
    }
}
