/*
 * String checks.
 */
package com.alletro.app.util;

public class StringUtil {

    /**
     * True when the string is neither null nor empty.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
