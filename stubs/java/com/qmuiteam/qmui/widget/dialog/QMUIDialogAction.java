// Replaces com.qmuiteam.qmui.widget.dialog.QMUIDialogAction (QMUI Android 1.x, whose served versions
// need AndroidX): a button at the bottom of a QMUIDialog. A negative action is drawn in red. Clicking
// calls the listener with the action's index; the dialog stays open until the listener dismisses it.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.widget.Button;

public class QMUIDialogAction {

    public static final int ACTION_PROP_POSITIVE = 0;
    public static final int ACTION_PROP_NEGATIVE = 2;

    private static final int NEGATIVE_COLOR = 0xFFE64340;

    private final int mIconRes;
    private final CharSequence mText;
    private final int mProp;
    private final ActionListener mListener;

    QMUIDialogAction(int iconRes, CharSequence text, int prop, ActionListener listener) {
        mIconRes = iconRes;
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    Button buildButton(Context context, QMUIDialog dialog, int index) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setAllCaps(false);
        button.setText(mText);
        button.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        if (mProp == ACTION_PROP_NEGATIVE) {
            button.setTextColor(NEGATIVE_COLOR);
        }
        button.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(dialog, index);
            }
        });
        return button;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
