/*
 * Converts text to a boxed Integer, Float or Double, returning null instead of throwing when the
 * text is null or is not a valid number.
 */
package com.alsavo.base.utils;

public class DDTypeConvertUtil {
    public static Integer toInteger(String val) {
        Integer result = null;
        try {
            // For example "12" gives 12, while "12.5" or " 12" fails and leaves null.
            result = Integer.parseInt(val);
        } catch (Exception e) {
            // 转换失败
        }
        return result;
    }

    public static Float toFloat(String val) {
        Float result = null;
        try {
            // Float.parseFloat trims surrounding whitespace, so " 1.5 " gives 1.5.
            result = Float.parseFloat(val);
        } catch (Exception e) {
            // 转换失败
        }
        return result;
    }

    public static Double toDouble(String val) {
        Double result = null;
        try {
            result = Double.parseDouble(val);
        } catch (Exception e) {
            // 转换失败
        }
        return result;
    }
}
