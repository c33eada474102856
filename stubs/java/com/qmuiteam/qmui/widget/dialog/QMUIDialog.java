// Replaces com.qmuiteam.qmui.widget.dialog.QMUIDialog (QMUI Android 1.x, whose served versions need
// AndroidX): a platform Dialog (no window title) made by its builders: MessageDialogBuilder (title,
// message, actions) and EditTextDialogBuilder (title, one EditText, actions).
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(int messageRes) {
            mMessage = mContext.getString(messageRes);
            return this;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog) {
            if (mMessage == null) {
                return null;
            }
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            message.setPadding(dp(24), 0, dp(24), dp(8));
            return message;
        }
    }

    /** The EditText exists from construction, so getEditText() works before and after create(). */
    public static class EditTextDialogBuilder extends QMUIDialogBuilder<EditTextDialogBuilder> {
        private final EditText mEditText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            mEditText = new EditText(context);
        }

        public EditTextDialogBuilder setPlaceholder(int placeholderRes) {
            mEditText.setHint(placeholderRes);
            return this;
        }

        public EditTextDialogBuilder setDefaultText(CharSequence text) {
            mEditText.setText(text);
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            mEditText.setInputType(inputType);
            return this;
        }

        public EditText getEditText() {
            return mEditText;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(20), 0, dp(20), 0);
            mEditText.setLayoutParams(lp);
            mEditText.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return mEditText;
        }
    }
}
