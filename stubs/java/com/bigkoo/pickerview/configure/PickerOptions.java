// Replaces com.bigkoo.pickerview.configure.PickerOptions (Android-PickerView, which no registry
// serves): what the builders collect for the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public int layoutRes;
    public CustomListener customListener;
    /** In sp; 0 keeps the wheel's own size. */
    public int textSize;
    public boolean outSideCancelable = true;

    public OnOptionsSelectListener optionsSelectListener;
    public int option1, option2;

    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date = Calendar.getInstance();
    public boolean cyclic;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
