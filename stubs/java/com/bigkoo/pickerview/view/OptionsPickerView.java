// Replaces com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView, which no registry
// serves), with only what the app calls: one wheel of options, or two linked ones (the second
// wheel shows the list that belongs to the option chosen on the first). An option shows its
// IPickerViewData text, or else its toString().
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel1 = addWheel();
    private final NumberPicker mWheel2 = addWheel();
    private boolean mLinked;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        fill(mWheel1, options1, mOptions.option1);
        mLinked = options2 != null;
        mWheel2.setVisibility(mLinked ? View.VISIBLE : View.GONE);
        if (mLinked) {
            fill(mWheel2, options2.get(mWheel1.getValue()), mOptions.option2);
            mWheel1.setOnValueChangedListener((wheel, oldValue, newValue) ->
                    fill(mWheel2, options2.get(newValue), 0));
        }
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // The old texts go first: the platform checks them against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, texts.length - 1));
        wheel.setDisplayedValues(texts.length == 0 ? null : texts);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    public void returnData() {
        mOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), mLinked ? mWheel2.getValue() : 0, 0, mRoot);
    }
}
