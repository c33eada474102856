/*
 * Assorted static helpers for the app. They cover password length checks, thousands grouping,
 * caching login details through DESUtil and ACache, unsigned long parsing, conversion between
 * seconds and HH:mm:ss, and per-window screen brightness. The methods share no state beyond the
 * ACache store written by persistenceInfo.
 */
package com.raldanor.smarthome.juhao.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.raldanor.smarthome.juhao.common.MConstants;
import com.raldanor.smarthome.juhao.utils.encrypt.DESUtil;
import com.raldanor.smarthome.utils.ACache;

import java.text.DecimalFormat;

public class MUtil {

    private MUtil() {
    }

    // 密码格式检验
    public static boolean passwordFormatCorrect(String passWord) {
        // Both bounds are inclusive; a null password throws NullPointerException.
        return passWord.length() >= MConstants.PWD_LENGTH_MIN && passWord.length() <= MConstants.PWD_LENGTH_MAX;
    }

    public static String addComma(int num) {
        // Groups digits in threes using the default locale's separator, e.g. 1234567 becomes
        // "1,234,567" where the separator is a comma.
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(num);
    }

    // cache
    public static void persistenceInfo(String phone, String pwd, String session) {
        String encryptedPhone = "";
        try {
            // If encryption throws, the initial value of encryptedPhone is what gets cached.
            encryptedPhone = DESUtil.encrypt(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ACache.get().put("m1k", encryptedPhone);
        // The password is not kept: the login page refills only the account.
        ACache.get().remove("klk3");
        ACache.get().put("session", session);
    }

    /**
     * Parses the string as an unsigned long in the radix specified by the second
     * argument.
     */
    public static long parseUnsignedLong(String s, int radix) throws NumberFormatException {
        if (s == null) {
            throw new NumberFormatException("null");
        }

        int len = s.length();
        if (len <= 0) {
            throw new NumberFormatException("null");
        }

        if (s.charAt(0) == '-') {
            throw new NumberFormatException(String.format("Illegal leading minus sign " +
                    "on unsigned string %s.", s));
        }

        // Short strings fit into a signed long
        if (len <= 12 ||
                (radix == 10 && len <= 18) ) {
            return Long.parseLong(s, radix);
        }

        // No need for range checks here, they'll be done in parseLong
        long first = Long.parseLong(s.substring(0, len - 1), radix);
        int second = Character.digit(s.charAt(len - 1), radix);
        if (second < 0) {
            throw new NumberFormatException("Bad digit at end of " + s);
        }
        long result = first * radix + second;
        // Adding Long.MIN_VALUE flips the sign bit, making the signed compare an unsigned one; a
        // result below first means the multiply-add wrapped past 2^64.
        if (Long.compare(result + Long.MIN_VALUE, first + Long.MIN_VALUE) < 0) {
            throw new NumberFormatException(String.format("String value %s exceeds " +
                    "range of unsigned long.", s));
        }
        return result;
    }

    public static String getTime(int time) {
        StringBuilder sb = new StringBuilder();

        // Splits seconds into fields padded to two digits, e.g. 3725 becomes "01:02:05"; hours
        // past 99 print in full.
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;

        sb.append(hour < 10 ? "0" + hour : "" + hour).append(":");
        sb.append(minute < 10 ? "0" + minute : "" + minute).append(":");
        sb.append(second < 10 ? "0" + second : "" + second);
        return sb.toString();
    }

    public static int getTime(String time) {
        String[] ts = time.split(":");
        // Expects at least three colon-separated integer fields, e.g. "01:02:05" gives 3725; fewer
        // fields throw ArrayIndexOutOfBoundsException.
        return   Integer.parseInt(ts[0]) * 3600 + Integer.parseInt(ts[1]) * 60 + Integer.parseInt(ts[2]);
    }

    public static void showDebugDBAddressLogToast() {
    }

    public static void setWindowBrightness(Activity aty, float brig) {
        // Input is on a 1–255 scale: values below 1 become 1, and values above 255 wrap modulo 255
        // with an exact multiple mapped to 255. E.g. 300 becomes 45 and 510 becomes 255.
        if (brig < 1f) {
            brig = 1f;
        } else if (brig > 255f) {
            brig %= 255f;
            if (brig == 0f) {
                brig = 255f;
            }
        }
        Window window = aty.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window attribute takes 0.0–1.0, so the value is scaled down by 255.
        params.screenBrightness = brig / 255f;
        window.setAttributes(params);
    }

    public static void setWindowBrightnessToDefault(Activity aty) {
        Window window = aty.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Removes the window override so the system brightness setting applies again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }

}
