/*
 * Declares a callback for refresh status codes, which StatusScope restricts at compile time to
 * STATUS_RESET (0) and STATUS_PREPARE (1).
 */
package com.alsavo.baseui.recyclerview;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RefreshStatusCallback {

    int STATUS_RESET = 0;
    int STATUS_PREPARE = 1;

    void onRefreshStatusUpdate(@StatusScope int statusCode);

    @IntDef({STATUS_RESET, STATUS_PREPARE})
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusScope {

    }

}
