// Replaces com.qmuiteam.qmui.widget.QMUITopBarLayout (QMUI Android 1.x, whose served versions need
// AndroidX): a top bar with a centred title, buttons added from the left and from the right, built in
// code. Its height is the theme's actionBarSize (56dp if unset) plus the status bar when the content is
// laid out under it (QMUIStatusBarHelper.translucent); the layout's layout_height is not used.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIViewHelper;

public class QMUITopBarLayout extends RelativeLayout {

    private final int mBarHeight;
    private TextView mTitleView;
    private int mLastLeftId;
    private int mLastRightId;

    public QMUITopBarLayout(Context context) {
        this(context, null);
    }

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUITopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        mBarHeight = a.getDimensionPixelSize(0, dp(56));
        a.recycle();
        // Not consumed, so every top bar in the window (also in hidden pages) gets the insets.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(), getPaddingRight(), getPaddingBottom());
            return insets;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mBarHeight + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public TextView setTitle(String title) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(mTitleView, lp);
        }
        mTitleView.setText(title);
        return mTitleView;
    }

    /** A back arrow (the theme's homeAsUpIndicator) at the left; the caller sets what it does. */
    public ImageButton addLeftBackImageButton() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable arrow = a.getDrawable(0);
        a.recycle();
        ImageButton button = imageButton();
        button.setImageDrawable(arrow);
        return add(button, mBarHeight, QMUIViewHelper.generateViewId(), true);
    }

    public ImageButton addRightImageButton(int drawableResId, int viewId) {
        ImageButton button = imageButton();
        button.setImageResource(drawableResId);
        return add(button, mBarHeight, viewId, false);
    }

    public Button addRightTextButton(int stringResId, int viewId) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(stringResId);
        return add(button, LayoutParams.WRAP_CONTENT, viewId, false);
    }

    private ImageButton imageButton() {
        ImageButton button = new ImageButton(getContext());
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        button.setBackground(a.getDrawable(0));
        a.recycle();
        button.setScaleType(ImageView.ScaleType.CENTER);
        return button;
    }

    /** Buttons line up from each side inwards, in the order they are added. */
    private <V extends View> V add(V button, int width, int viewId, boolean left) {
        button.setId(viewId);
        LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        int last = left ? mLastLeftId : mLastRightId;
        if (last == 0) {
            lp.addRule(left ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(left ? RIGHT_OF : LEFT_OF, last);
        }
        addView(button, lp);
        if (left) {
            mLastLeftId = viewId;
        } else {
            mLastRightId = viewId;
        }
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
