// Replaces com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView, which no
// registry serves): gets the picked date when TimePickerView.returnData() is called.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
