package com.raldanor.smarthome.juhao.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Picker row: title is what the wheel shows, and level is the value read back for it.
 */
public class LevelPicker implements IPickerViewData {
    private String title;
    private int level;

    public LevelPicker(String title, int level) {
        this.title = title;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }
}
