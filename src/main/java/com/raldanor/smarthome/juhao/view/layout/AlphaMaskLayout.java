package com.raldanor.smarthome.juhao.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose foreground is a black mask: showMask dims the children (a light that is
 * off), hideMask makes the mask fully transparent. It starts hidden.
 */
public class AlphaMaskLayout extends FrameLayout {
    private static final int MASK_ALPHA = 0x99;

    private final ColorDrawable mMask = new ColorDrawable(0xFF000000);

    public AlphaMaskLayout(Context context) {
        this(context, null);
    }

    public AlphaMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMask.setAlpha(0);
        setForeground(mMask);
    }

    public void showMask() {
        mMask.setAlpha(MASK_ALPHA);
        invalidate();
    }

    public void hideMask() {
        mMask.setAlpha(0);
        invalidate();
    }
}
