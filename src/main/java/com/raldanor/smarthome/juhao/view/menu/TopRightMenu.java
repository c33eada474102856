/*
 * Builds a vertical popup of icon-and-text rows from items added in order, and tells a listener
 * which row was tapped. The setters configure the PopupWindow made in the constructor and return
 * this, so calls chain. The rows are rebuilt from the current item list on every showAsDropDown,
 * so the items and listener set before a show are the ones it uses. A row click closes the popup
 * before the listener is called with that row's index.
 */
package com.raldanor.smarthome.juhao.view.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down PopupWindow of icon + text rows, set up by chained calls and shown by
 * showAsDropDown. A click on a row dismisses the menu, then reports the row's position (the order
 * of addMenuItem). A touch outside dismisses it too.
 */
public class TopRightMenu {
    private final Activity mActivity;
    /**
     * A single PopupWindow is reused across shows; only its content view is replaced.
     */
    private final PopupWindow mPopupWindow;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    /**
     * May stay null; a row click then only dismisses the popup.
     */
    private OnMenuItemClickListener mListener;

    public TopRightMenu(Activity activity) {
        mActivity = activity;
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public TopRightMenu setHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    public TopRightMenu setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public TopRightMenu setAnimationStyle(@StyleRes int style) {
        mPopupWindow.setAnimationStyle(style);
        return this;
    }

    public TopRightMenu addMenuItem(MenuItem item) {
        mMenuItems.add(item);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The content is rebuilt on each call and the item list is never cleared, so items added
        // after one show appear at the next.
        mPopupWindow.setContentView(buildContent());
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    private View buildContent() {
        float dp = mActivity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(4 * dp);
        bg.setStroke(1, Color.LTGRAY);
        // The background drawable is set before showing. The border stroke is 1 raw pixel, not dp,
        // unlike the corner radius.
        mPopupWindow.setBackgroundDrawable(bg);

        for (int i = 0; i < mMenuItems.size(); i++) {
            // A final copy of the index for the click lambda, because the loop variable is not
            // effectively final.
            final int position = i;
            MenuItem item = mMenuItems.get(i);
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding is 16/12/20/12 dp; at density 3 this becomes 48/36/60/36 px.
            row.setPadding((int) (16 * dp), (int) (12 * dp), (int) (20 * dp), (int) (12 * dp));
            ImageView icon = new ImageView(mActivity);
            icon.setImageResource(item.icon);
            row.addView(icon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
            TextView text = new TextView(mActivity);
            text.setText(item.text);
            text.setTextColor(Color.DKGRAY);
            // A plain setTextSize is in sp, so the label scales with the font setting while the
            // paddings do not.
            text.setTextSize(15);
            text.setPadding((int) (12 * dp), 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(v -> {
                // Dismissing first means a listener that opens another popup, or this one again,
                // does so after this one has closed.
                mPopupWindow.dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick(position);
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return content;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
