/*
 * Builds all its views in code. An icon-and-title column is centred in the frame, and the badge is
 * layered above it. setSelected recolours the icon through a colour filter and sets the title's
 * text colour. The constructor calls setSelected(false), so a new tab starts in the unselected
 * colour before BottomBar sets its state. setUnreadCount always updates the badge's text and
 * visibility together.
 */
package com.raldanor.smarthome.juhao.view.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;

/**
 * One tab of BottomBar: an icon over a title, both in colorPrimary while selected and text_detail
 * otherwise, and a red badge with the unread count at the top right of the icon.
 */
public class BottomBarTab extends FrameLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBadge;

    public BottomBarTab(Context context, @DrawableRes int icon, CharSequence title) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        // The icon is fixed at 24 dp square, so every drawable is scaled to that size.
        content.addView(mIcon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        mTitle = new TextView(context);
        mTitle.setText(title);
        // The size is in sp, the default unit of TextView.setTextSize.
        mTitle.setTextSize(12);
        content.addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(10);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setMinWidth((int) (16 * dp));
        mBadge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        // A radius of half the 16 dp height rounds the badge into a pill, or into a circle at its
        // minimum width.
        badgeBg.setCornerRadius(8 * dp);
        mBadge.setBackground(badgeBg);
        mBadge.setVisibility(GONE);
        // CENTER_HORIZONTAL plus an 18 dp left margin moves the badge right of centre. A 16 dp
        // badge spans about 10 to 26 dp right of centre, over the icon's right edge at 12 dp.
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * dp), Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = (int) (18 * dp);
        // Counted inside the tab's 6 dp top padding, so the badge's top sits 8 dp from the tab's
        // edge.
        badgeParams.topMargin = (int) (2 * dp);
        addView(mBadge, badgeParams);

        int padding = (int) (6 * dp);
        setPadding(0, padding, 0, padding);
        // Applies the unselected colour now; without it the icon would stay untinted and the title
        // would keep its default colour.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.text_detail);
        // setColorFilter(int) tints with SRC_ATOP, so every opaque pixel takes this colour and
        // only the icon's shape shows.
        mIcon.setColorFilter(color);
        mTitle.setTextColor(color);
    }

    /** Shows count on the badge, "99+" above 99; a count of 0 or less hides it. */
    public void setUnreadCount(int count) {
        // 100 shows "99+" and 99 shows "99". A count of 0 or below still sets its text but leaves
        // the badge hidden.
        mBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        // Visibility is set after the text, so a badge that becomes visible never shows the old
        // count.
        mBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
