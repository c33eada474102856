/*
 * One option for a picker view: the library displays the title from getPickerViewText, and the
 * chosen item's getColorTemperature gives its integer value.
 */
package com.raldanor.smarthome.juhao.model;

import com.contrarywind.interfaces.IPickerViewData;

public class ColorTemperaturePicker implements IPickerViewData {
    private String title;
    private int colorTemperature;

    public ColorTemperaturePicker(String title, int colorTemperature) {
        this.title = title;
        this.colorTemperature = colorTemperature;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }
}
