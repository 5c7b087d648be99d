package com.alsavo.baseui.rx;

/**
 * A response whose error_code is not 0: ends an Rx stream with the server's code and message.
 */
public class ErrorResponseException extends RuntimeException {
    public final int errorCode;
    public final String errorMsg;

    public ErrorResponseException(int errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
