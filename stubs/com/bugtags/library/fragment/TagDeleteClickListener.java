/*
 * Stand-in for the Bugtags SDK's TagDeleteClickListener (com.bugtags.library, not served): "delete" in the tag menu removes the tag.
 */
package com.bugtags.library.fragment;

import android.content.DialogInterface;

class TagDeleteClickListener implements DialogInterface.OnClickListener {
    final ReportFragment owner;

    TagDeleteClickListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.tagCloudView.removeTag(owner.editingTag);
        owner.editingTag = null;
        owner.markInactive();
    }
}
