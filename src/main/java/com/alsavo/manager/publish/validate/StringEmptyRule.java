package com.alsavo.manager.publish.validate;

/**
 * Passes when the value has content. Fails for null, "", "null" in any case, a pair of quote
 * characters, "[]" or "{}".
 */
public class StringEmptyRule implements Certifiable<String> {
    @Override
    public boolean validate(String input) {
        return !(input == null || input.length() == 0 || (input.toLowerCase().contains("null") && "null".equalsIgnoreCase(input)) || "".equals(input) || "\"\"".equals(input) || "[]".equals(input) || "{}".equals(input));
    }

    @Override
    public String getMessage() {
        return "String empty";
    }

    @Override
    public Certifiable withMessage(String message) {
        return null;
    }
}
