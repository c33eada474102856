package com.raldanor.smarthome.utils;

/**
 * String helpers: only isEmpty is used.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
