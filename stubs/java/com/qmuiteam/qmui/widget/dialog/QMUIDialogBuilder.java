// Replaces com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder (QMUI Android 1.x, whose served versions
// need AndroidX): what the QMUIDialog builders share: a title, the content of the subclass and a row of
// actions, laid out in code (no layout resources).
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class QMUIDialogBuilder<T extends QMUIDialogBuilder<T>> {

    protected final Context mContext;
    private CharSequence mTitle;
    private final List<QMUIDialogAction> mActions = new ArrayList<>();

    protected QMUIDialogBuilder(Context context) {
        mContext = context;
    }

    public T setTitle(int titleRes) {
        mTitle = mContext.getString(titleRes);
        return self();
    }

    public T addAction(int strRes, QMUIDialogAction.ActionListener listener) {
        return addAction(0, strRes, QMUIDialogAction.ACTION_PROP_POSITIVE, listener);
    }

    /** iconRes 0: no icon; prop: QMUIDialogAction.ACTION_PROP_*. */
    public T addAction(int iconRes, int strRes, int prop, QMUIDialogAction.ActionListener listener) {
        mActions.add(new QMUIDialogAction(iconRes, mContext.getString(strRes), prop, listener));
        return self();
    }

    /** The view between title and actions, or null. */
    protected abstract View onCreateContent(QMUIDialog dialog);

    /** @param style the dialog theme */
    public QMUIDialog create(int style) {
        QMUIDialog dialog = new QMUIDialog(mContext, style);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(20), 0, dp(8));
        if (mTitle != null) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(dp(24), 0, dp(24), dp(12));
            root.addView(title);
        }
        View content = onCreateContent(dialog);
        if (content != null) {
            root.addView(content);
        }
        LinearLayout actions = new LinearLayout(mContext);
        actions.setGravity(Gravity.END);
        actions.setPadding(dp(8), dp(8), dp(8), 0);
        for (int i = 0; i < mActions.size(); i++) {
            actions.addView(mActions.get(i).buildButton(mContext, dialog, i));
        }
        root.addView(actions);
        dialog.setContentView(root);
        return dialog;
    }

    protected int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
