// Replaces com.bigkoo.pickerview.view.BasePickerView (Android-PickerView, which no registry
// serves): the dialog at the bottom of the screen that holds the builder's layout (its buttons are
// bound by the caller's CustomListener) above a row of platform NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public abstract class BasePickerView {
    final PickerOptions mOptions;
    /** The dialog's content, handed to the select listeners as their view. */
    final LinearLayout mRoot;
    private final LinearLayout mWheels;
    private final Dialog mDialog;

    BasePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, mRoot, false);
            mRoot.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        mWheels = new LinearLayout(context);
        mWheels.setGravity(Gravity.CENTER);
        mRoot.addView(mWheels, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRoot);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(MATCH_PARENT, WRAP_CONTENT);
    }

    /** A new wheel at the right end of the row; it shares the row's width with the others. */
    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mOptions.context);
        // The values are picked by scrolling, not typed.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (mOptions.textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mOptions.textSize,
                    mOptions.context.getResources().getDisplayMetrics()));
        }
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** Hands the wheels' current values to the builder's select listener. */
    public abstract void returnData();
}
