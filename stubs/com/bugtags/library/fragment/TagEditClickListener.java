/*
 * Stand-in for the Bugtags SDK's TagEditClickListener (com.bugtags.library, not served): "edit" in the tag menu opens the tag editor for request 200.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class TagEditClickListener implements DialogInterface.OnClickListener {
    final ReportFragment owner;

    TagEditClickListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle data = new Bundle();
        data.putString("des", owner.editingTag.getData().getSummary());
        owner.navigator.startForResult(TagEditFragment.class, data, false, 200);
    }
}
