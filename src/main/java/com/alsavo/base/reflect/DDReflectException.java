/*
 * Unchecked RuntimeException subtype with the four usual constructor forms: none, message, cause,
 * and message with cause.
 */
package com.alsavo.base.reflect;

public class DDReflectException extends RuntimeException {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -6213149635297151442L;

    public DDReflectException(String message) {
        super(message);
    }

    public DDReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public DDReflectException() {
    }

    public DDReflectException(Throwable cause) {
        super(cause);
    }
}
