package com.raldanor.smarthome.juhao.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;

/**
 * The empty view of a list: a hint over an "add" button. The button shows by default.
 */
public class RvEmptyView extends LinearLayout {
    private final TextView mTvHint;
    private final Button mBtn;
    private HintSource mHint;

    public RvEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mTvHint = new TextView(context);
        mTvHint.setGravity(Gravity.CENTER);
        mTvHint.setTextColor(ContextCompat.getColor(context, R.color.text_detail));
        addView(mTvHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mBtn = new Button(context);
        mBtn.setText(R.string.addirm);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = padding / 2;
        addView(mBtn, btnParams);
    }

    public RvEmptyView setEmptyHint(CharSequence hint) {
        mTvHint.setText(hint);
        return this;
    }

    public RvEmptyView setEmptyHint(@StringRes int hint) {
        mTvHint.setText(hint);
        return this;
    }

    /**
     * The hint is read each time the list shows this view (the list attaches it anew whenever its
     * data changes), so it names what is missing then.
     */
    public RvEmptyView setEmptyHint(HintSource hint) {
        mHint = hint;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHint != null) {
            mTvHint.setText(mHint.get());
        }
    }

    public RvEmptyView setBtnVisible(boolean visible) {
        mBtn.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public RvEmptyView setBtnClickListener(OnClickListener listener) {
        mBtn.setOnClickListener(listener);
        return this;
    }

    public interface HintSource {
        CharSequence get();
    }
}
