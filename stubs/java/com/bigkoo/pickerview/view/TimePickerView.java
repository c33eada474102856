// Replaces com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, which no registry
// serves), with only what the app calls: one wheel for each field the builder's type turns on
// (year, month, day, hours, minutes, seconds), starting at the builder's date. The day wheel runs
// to 31 in every month; a day past the month's end rolls over into the next month.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar date = options.date;
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                int field = FIELDS[i];
                NumberPicker wheel = addWheel();
                wheel.setMinValue(field == Calendar.YEAR ? 1900 : date.getMinimum(field));
                wheel.setMaxValue(field == Calendar.YEAR ? 2100 : date.getMaximum(field));
                // Months count from 0 in Calendar and are shown from 1.
                wheel.setFormatter(value ->
                        String.format(Locale.ROOT, "%02d", field == Calendar.MONTH ? value + 1 : value));
                wheel.setValue(date.get(field));
                wheel.setWrapSelectorWheel(options.cyclic);
                mWheels[i] = wheel;
            }
        }
    }

    @Override
    public void returnData() {
        Calendar date = (Calendar) mOptions.date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null) {
                date.set(FIELDS[i], mWheels[i].getValue());
            }
        }
        mOptions.timeSelectListener.onTimeSelect(date.getTime(), mRoot);
    }
}
