// Replaces com.allen.library.SuperTextView (Allen's SuperTextView library, which no registry
// serves), with only what the app calls: a row with a left text (and a left-top line above it), a
// centre text and a right text (and a right-top line above it), and its click listeners.
// Layouts set it up with standard attributes only: android:text is the left text and
// android:hint the right text. The other texts are set from code.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends FrameLayout {
    private final TextView mLeftTopTv, mLeftTv, mCenterTv, mRightTopTv, mRightTv;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout left = column(Gravity.START | Gravity.CENTER_VERTICAL);
        mLeftTopTv = text(left, 13);
        mLeftTv = text(left, 15);
        LinearLayout center = column(Gravity.CENTER);
        mCenterTv = text(center, 15);
        LinearLayout right = column(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightTopTv = text(right, 13);
        mRightTv = text(right, 15);

        // The attrs array must be sorted: android.R.attr.text comes before android.R.attr.hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        setLeftString(a.getText(0));
        set(mRightTv, a.getText(1));
        a.recycle();

        float dp = getResources().getDisplayMetrics().density;
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        }
        setMinimumHeight((int) (48 * dp));
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            setBackgroundResource(value.resourceId);
        }
    }

    private LinearLayout column(int gravity) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(gravity);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return column;
    }

    private TextView text(LinearLayout column, int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setVisibility(GONE);
        column.addView(tv);
        return tv;
    }

    /** Shows the text, and hides the line while it is empty. */
    private SuperTextView set(TextView tv, CharSequence s) {
        tv.setText(s);
        tv.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setLeftString(CharSequence s) {
        return set(mLeftTv, s);
    }

    public SuperTextView setLeftTopString(CharSequence s) {
        return set(mLeftTopTv, s);
    }

    public SuperTextView setRightTopString(CharSequence s) {
        return set(mRightTopTv, s);
    }

    public SuperTextView setCenterString(CharSequence s) {
        return set(mCenterTv, s);
    }

    public SuperTextView setLeftTextColor(int color) {
        mLeftTv.setTextColor(color);
        return this;
    }

    /** A click anywhere on the row (performClick too) reaches the listener with this row. */
    public SuperTextView setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        setOnClickListener(v -> listener.onClickListener(this));
        return this;
    }

    public SuperTextView setLeftTopTvClickListener(OnLeftTopTvClickListener listener) {
        mLeftTopTv.setOnClickListener(v -> listener.onClickListener());
        return this;
    }

    /** The line under the left-top one is the left text, so this listens on the left text. */
    public SuperTextView setLeftBottomTvClickListener(OnLeftBottomTvClickListener listener) {
        mLeftTv.setOnClickListener(v -> listener.onClickListener());
        return this;
    }

    public interface OnSuperTextViewClickListener {
        void onClickListener(SuperTextView superTextView);
    }

    public interface OnLeftTopTvClickListener {
        void onClickListener();
    }

    public interface OnLeftBottomTvClickListener {
        void onClickListener();
    }
}
