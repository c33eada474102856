/*
 * Reads a TextView's text as a trimmed String, treating null text as empty.
 */
package com.raldanor.smarthome.juhao.utils;

import android.text.TextUtils;
import android.widget.TextView;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The view's text without leading and trailing blanks.
     */
    public static String getText(TextView view) {
        return getText(view.getText());
    }

    public static String getText(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }

    public static boolean isEmptyTextView(TextView view) {
        // Trimming runs first, so text made only of blanks counts as empty.
        return TextUtils.isEmpty(getText(view));
    }
}
