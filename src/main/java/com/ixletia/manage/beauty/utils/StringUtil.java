/*
 * Null-or-empty tests for strings; a string of spaces counts as having a value.
 */
package com.ixletia.manage.beauty.utils;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * null or "" (callers strip spaces themselves).
     */
    public static boolean isNull(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNull(String s) {
        return !isNull(s);
    }

    public static boolean hasValue(String s) {
        return !isNull(s);
    }

    /**
     * Maps null to "" and returns any other string, even a blank one, unchanged.
     */
    public static String returnNotNull(String s) {
        return s == null ? "" : s;
    }
}
