// Replaces com.contrarywind.interfaces.IPickerViewData (the wheelview of Android-PickerView, which
// no registry serves): an option that gives the text a picker wheel shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
