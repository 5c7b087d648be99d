/*
 * Subtype of CancellationHandler that adds no methods of its own.
 */
package com.alsavo.base.qiniu.android.storage;

import com.alsavo.base.qiniu.android.http.CancellationHandler;

public interface UpCancellationSignal extends CancellationHandler {
}
