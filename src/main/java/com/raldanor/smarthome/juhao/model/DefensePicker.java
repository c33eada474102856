/*
 * Picker option pairing a display title with an integer on/off value; the picker shows the title
 * and callers read getOnOff from the chosen item.
 */
package com.raldanor.smarthome.juhao.model;

import com.contrarywind.interfaces.IPickerViewData;

public class DefensePicker implements IPickerViewData {
    private String title;
    private int onOff;

    public DefensePicker(String title, int onOff) {
        this.title = title;
        this.onOff = onOff;
    }

    public int getOnOff() {
        return onOff;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }
}
