package com.alsavo.manager.publish.validate;

/**
 * A single check. Validation collects getMessage() whenever validate returns false.
 */
public interface Certifiable<T> {
    /**
     * @param input user data
     * @return result
     */
    boolean validate(T input);

    /**
     * @return display message
     */
    String getMessage();

    /**
     * @param message display message
     * @return the rule
     */
    Certifiable withMessage(String message);
}
