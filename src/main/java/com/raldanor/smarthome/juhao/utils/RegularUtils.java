package com.raldanor.smarthome.juhao.utils;

import java.util.regex.Pattern;

public final class RegularUtils {

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private RegularUtils() {
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }
}
