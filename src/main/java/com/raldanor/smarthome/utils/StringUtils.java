package com.raldanor.smarthome.utils;

/**
 * Stands in for the missing StringUtils: only isEmpty is used.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
