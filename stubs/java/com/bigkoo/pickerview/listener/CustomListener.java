// Replaces com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, which no registry
// serves): gets the view inflated from the builder's setLayoutRes layout, to bind its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
