// Part of the replacement of Android-PickerView (com.bigkoo.pickerview, which no registry serves):
// the setters OptionsPickerBuilder and TimePickerBuilder share.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;

public abstract class PickerBuilder<B extends PickerBuilder<B>> {
    final PickerOptions mOptions;

    PickerBuilder(Context context) {
        mOptions = new PickerOptions(context);
    }

    @SuppressWarnings("unchecked")
    final B self() {
        return (B) this;
    }

    /**
     * The layout is shown above the wheels (the picker adds them itself), and is handed to the
     * listener to bind its own buttons, which call returnData() and dismiss().
     */
    public B setLayoutRes(int res, CustomListener listener) {
        mOptions.layoutRes = res;
        mOptions.customListener = listener;
        return self();
    }

    /** Applied from Android 10 on; older wheels keep their size. */
    public B setContentTextSize(int sp) {
        mOptions.textSize = sp;
        return self();
    }

    /** Accepted for the callers: the platform wheel keeps its own divider. */
    public B setDividerColor(int color) {
        return self();
    }

    public B setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return self();
    }
}
