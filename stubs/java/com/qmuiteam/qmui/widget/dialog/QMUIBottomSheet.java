// Replaces com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet (QMUI Android 1.x, whose served versions need
// AndroidX): a platform Dialog at the bottom of the screen, full width, made by BottomListSheetBuilder
// as a scrollable list of text rows. A row click calls the listener with the row's position and its
// text as tag; the sheet stays open until the listener dismisses it.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The sheet is only placed at the bottom on a white, full-width window, with no slide-up or
     * slide-down animation. QMUI's own bottom sheet animates in when shown and out when dismissed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public static class BottomListSheetBuilder {
        private final Context mContext;
        private final List<String> mItems = new ArrayList<>();
        private OnSheetItemClickListener mListener;

        public BottomListSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomListSheetBuilder addItem(String text) {
            mItems.add(text);
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            QMUIBottomSheet sheet = new QMUIBottomSheet(mContext);
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            int rowHeight = Math.round(56 * mContext.getResources().getDisplayMetrics().density);
            for (int i = 0; i < mItems.size(); i++) {
                String text = mItems.get(i);
                int position = i;
                TextView row = new TextView(mContext);
                row.setText(text);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setGravity(Gravity.CENTER);
                TypedArray a = mContext.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                row.setBackground(a.getDrawable(0));
                a.recycle();
                row.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(sheet, v, position, text);
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(list);
            sheet.setContentView(scroll);
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
        }
    }
}
