/*
 * Handles a URI opened from a view component by walking up from the calling view to the nearest
 * expandable ancestor. If that ancestor holds sub-components and its parent is an expand
 * controller, the controller is asked to dispatch an expand event for the caller's position. The
 * method returns null in every case.
 */
package com.alsavo.cmp.fold.uri;

import android.net.Uri;

import com.alsavo.baseui.utils.ExpandController;
import com.alsavo.baseui.utils.ExpandableCmp;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDExpandEventUriContext implements DDUriContext {
    @Override
    public Object openUri(DDContext ddContext, Uri uri, DDUriCallback callback, Object extraParams) {

        Object caller = ddContext.mCaller;

        int position = -1;

        if (caller instanceof DDViewCmp) {
            position = ((DDViewCmp) caller).position;
            // The search starts at the caller itself, so a caller that is already expandable is
            // used directly.
            DDView ddView = findExpandableCmpOnCaller((DDView) caller);
            if (ddView != null && ExpandableCmp.class.cast(ddView).containsSubCmps()) {
                DDViewGroup parent = ddView.getParent();
                if (parent instanceof ExpandController) {
                    ExpandController controller = (ExpandController) parent;
                    controller.dispatchExpandEvent(position);
                }
            }
        }

        return null;
    }

    /**
     * Returns the caller or its closest ancestor implementing ExpandableCmp, or null once
     * getParent yields null at the top of the tree.
     */
    private DDView findExpandableCmpOnCaller(DDView caller) {
        DDView root = caller;

        while (null != root) {
            if (root instanceof ExpandableCmp) {

                return root;

            } else {
                root = root.getParent();
            }
        }

        return null;
    }
}
