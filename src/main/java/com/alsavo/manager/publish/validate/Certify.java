package com.alsavo.manager.publish.validate;

/**
 * Factory for the built-in rules. Each call returns a new instance. empty() passes only for values
 * that have content.
 */
public class Certify {
    /**
     *
     * @return empty condition
     */
    public static Certifiable empty() {
        return new StringEmptyRule();
    }

    /**
     * Is it number?
     * @return number condition
     */
    public static Certifiable number() {
        return new NumberRule();
    }

    /**
     * Is JSON object?
     * @return object condition
     */
    public static Certifiable object() {
        return new JSONObjectRule();
    }

    /**
     * Is JSON array?
     * @return array condition
     */
    public static Certifiable array() {
        return new JSONArrayRule();
    }


}
