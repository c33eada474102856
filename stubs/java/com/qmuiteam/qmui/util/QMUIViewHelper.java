// Replaces com.qmuiteam.qmui.util.QMUIViewHelper (QMUI Android 1.x, whose served versions need AndroidX):
// only generateViewId(), used for buttons created in code.
package com.qmuiteam.qmui.util;

import android.view.View;

public class QMUIViewHelper {

    /** An id that no aapt-generated id uses (View.generateViewId). */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
