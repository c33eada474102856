// Replaces com.bigkoo.pickerview.listener.OnOptionsSelectListener (Android-PickerView, which no
// registry serves): gets the selected index of each wheel (0 for a wheel not shown) when
// OptionsPickerView.returnData() is called.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
