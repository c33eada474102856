package com.raldanor.smarthome.juhao.view.timepicker;

/**
 * The delayed-time picker that TimePickerBuilder builds: it shows, dismisses and returns its
 * data through the com.bigkoo.pickerview.view.TimePickerView it wraps.
 */
public class TimePickerView {
    private final com.bigkoo.pickerview.view.TimePickerView mPicker;

    TimePickerView(com.bigkoo.pickerview.view.TimePickerView picker) {
        mPicker = picker;
    }

    public void show() {
        mPicker.show();
    }

    public void dismiss() {
        mPicker.dismiss();
    }

    /** Hands the wheels' time to the builder's OnTimeSelectListener. */
    public void returnData() {
        mPicker.returnData();
    }
}
