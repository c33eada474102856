package com.raldanor.smarthome.juhao.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Picker row: title is what the wheel shows, and color is the value it stands for.
 */
public class ColorPicker implements IPickerViewData {
    private String title;
    private int color;

    public ColorPicker(String title, int color) {
        this.title = title;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }
}
