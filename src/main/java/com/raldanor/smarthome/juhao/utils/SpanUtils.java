/*
 * Chains appends and styles on one SpannableStringBuilder. Each append records where its piece
 * begins, and a style call spans from there to the current end. A style set before any append
 * covers the empty range 0 to 0.
 */
package com.raldanor.smarthome.juhao.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last.
 */
public class SpanUtils {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Start offset of the most recent append; only append moves it.
     */
    private int mStart;

    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        return setSpan(span);
    }

    private SpanUtils setSpan(Object span) {
        // EXCLUSIVE_EXCLUSIVE stops the span from stretching over text appended afterwards.
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        // Returns the live builder, not a copy, so later appends still change the returned text.
        return mBuilder;
    }
}
