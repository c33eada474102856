/*
 * Same shape as DefensePicker: a picker item whose title is displayed and whose onOff integer is
 * read back after selection.
 */
package com.raldanor.smarthome.juhao.model;

import com.contrarywind.interfaces.IPickerViewData;

public class OnOffPicker implements IPickerViewData {
    private String title;
    private int onOff;

    public OnOffPicker(String title, int onOff) {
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
