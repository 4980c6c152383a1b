/*
 * Null-and-sign checks for Long values, plus a test of whether text parses as a long.
 */
package com.valrotix.utils;

public class LongUtil {
    /**
     * Zero and negative values count as empty.
     */
    public static boolean isEmpty(Long value) {
        return value == null || value <= 0;
    }

    public static boolean isNotEmpty(Long value) {
        return value != null && value > 0;
    }

    /**
     * Null or unparsable text is logged and returns false.
     */
    public static boolean isLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (Exception e) {
            CLog.e(LongUtil.class.toString(), e.getLocalizedMessage(), e);
            return false;
        }
    }
}
