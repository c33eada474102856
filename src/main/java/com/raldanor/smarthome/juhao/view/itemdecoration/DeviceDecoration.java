/*
 * Reserves and paints a section header above each row whose group name differs from the row before
 * it, using the list passed to setDatas. getItemOffsets pushes such rows down by the header
 * height, and onDraw paints a grey band with the group name into that gap for every visible child.
 * Both rely on isGroupStart, so they always agree on which rows get a header. Sizes are fixed in
 * the constructor from the screen density. Only the list reference is held, so setDatas must be
 * called again if the adapter switches to a new list object.
 */
package com.raldanor.smarthome.juhao.view.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldanor.smarthome.mqtt.model.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a header with the group name (gname) above the first row of each group. The list given
 * to setDatas must be the adapter's list, already sorted by group.
 */
public class DeviceDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderHeight;
    private final int mTextPadding;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Device> mDatas = new ArrayList<>();

    public DeviceDecoration(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        // 28 dp of header; on a density-2.0 screen this is 56 px.
        mHeaderHeight = (int) (28 * dp);
        mTextPadding = (int) (16 * dp);
        mBgPaint.setColor(0xFFF2F2F2);
        mTextPaint.setColor(0xFF888888);
        // scaledDensity is used rather than density, so the label follows the user's font-size
        // setting.
        mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDatas(List<Device> datas) {
        mDatas = datas;
    }

    /** A row starts a group when it is the first one or its group differs from the row above. */
    private boolean isGroupStart(int position) {
        // getChildAdapterPosition returns NO_POSITION (-1) for views being removed, so the range
        // check gives such rows no header instead of throwing.
        if (position < 0 || position >= mDatas.size()) {
            return false;
        }
        // String.valueOf turns a null gname into "null", so two adjacent null names count as one
        // group and no NullPointerException occurs.
        return position == 0 || !String.valueOf(mDatas.get(position).gname)
                .equals(String.valueOf(mDatas.get(position - 1).gname));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, isGroupStart(parent.getChildAdapterPosition(view)) ? mHeaderHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(position)) {
                continue;
            }
            // The topMargin is subtracted so the band sits above the child's margin rather than
            // over it.
            int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
            int top = bottom - mHeaderHeight;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mBgPaint);
            // Centres the text vertically, because fm.top is negative and fm.bottom positive: with
            // a 56 px header, top -30 and bottom 8, the baseline is top + (56 - 8 + 30) / 2 = top
            // + 39.
            float baseline = top + (mHeaderHeight - fm.bottom - fm.top) / 2;
            c.drawText(String.valueOf(mDatas.get(position).gname), parent.getPaddingLeft() + mTextPadding, baseline, mTextPaint);
        }
    }
}
