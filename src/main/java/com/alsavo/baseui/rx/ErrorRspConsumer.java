/*
 * Error consumer for Rx subscribe calls: server errors carried by ErrorResponseException show
 * their message as a toast, while any other throwable is shown only in debug builds; subclasses
 * can override either handler.
 */
package com.alsavo.baseui.rx;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.baseui.dialog.DDToast;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ErrorRspConsumer implements Consumer<Throwable> {

    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
        if (throwable instanceof ErrorResponseException) {
            ErrorResponseException exception = (ErrorResponseException) throwable;
            handleErrorRequest(exception.errorCode, exception.errorMsg);
        } else {
            handleException(throwable);
        }
    }

    /**
     * errorCode is unused here; it is passed so overriding handlers can branch on it.
     */
    protected void handleErrorRequest(int errorCode, String errorMsg) {
        DDToast.showToast(errorMsg);
    }

    protected void handleException(Throwable throwable) {
        if (DDBuildConfig.DEBUG) {
            DDToast.showToast(throwable.getMessage());
        }
    }
}
