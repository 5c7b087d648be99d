/*
 * Stand-in for the Bugtags SDK's FragmentResult (com.bugtags.library, not served): what a screen started for a result hands back to its caller.
 */
package com.bugtags.library.base;

import android.app.Fragment;
import android.os.Bundle;

public class FragmentResult {
    public final Fragment fragment;
    public final int requestCode;
    public final int resultCode;
    public final Bundle data;

    public FragmentResult(Fragment fragment, int requestCode, int resultCode, Bundle data) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
