package com.raldanor.smarthome.juhao.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyBoardUtil {

    private KeyBoardUtil() {
    }

    /**
     * Hides the soft keyboard shown for the window the view belongs to.
     */
    public static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
