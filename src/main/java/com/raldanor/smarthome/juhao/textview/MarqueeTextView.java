/*
 * TextView whose marquee keeps scrolling without real focus, because isFocused always reports
 * true. The three constructors pass straight through to AppCompatTextView.
 */
package com.raldanor.smarthome.juhao.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /*
     * 始终视为已获得焦点，使跑马灯一直滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
