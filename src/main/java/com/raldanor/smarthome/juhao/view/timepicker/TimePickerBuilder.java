/*
 * Wraps the picker library's builder so that callers set it up through this app's type. Every
 * setter passes its argument on unchanged and returns this. build() wraps the library's built view
 * in this package's TimePickerView. The listener given to the constructor receives the selected
 * time.
 */
package com.raldanor.smarthome.juhao.view.timepicker;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Builds the app's TimePickerView (the delayed-time picker) with the setters of
 * com.bigkoo.pickerview.builder.TimePickerBuilder, to which it hands them on.
 */
public class TimePickerBuilder {
    /**
     * All settings live in the library builder; this class keeps no state of its own.
     */
    private final com.bigkoo.pickerview.builder.TimePickerBuilder mBuilder;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener);
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        mBuilder.isCenterLabel(centerLabel);
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        mBuilder.isCyclic(cyclic);
        return this;
    }

    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) {
        mBuilder.setType(type);
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        mBuilder.setLayoutRes(res, listener);
        return this;
    }

    public TimePickerBuilder setContentTextSize(int sp) {
        mBuilder.setContentTextSize(sp);
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        mBuilder.setDividerColor(color);
        return this;
    }

    /**
     * The Calendar sets the time the wheels start at.
     */
    public TimePickerBuilder setDate(Calendar date) {
        mBuilder.setDate(date);
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mBuilder.setOutSideCancelable(cancelable);
        return this;
    }

    public TimePickerView build() {
        // Each call builds a new library picker from the current settings, so setters called
        // afterwards affect only later builds.
        return new TimePickerView(mBuilder.build());
    }
}
