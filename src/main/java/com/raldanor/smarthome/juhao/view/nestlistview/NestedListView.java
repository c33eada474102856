package com.raldanor.smarthome.juhao.view.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical list that lays out all its rows at once, so it can sit inside a ScrollView with
 * other content. The rows are made when the adapter is set.
 */
public class NestedListView extends LinearLayout {

    public NestedListView(Context context) {
        this(context, null);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(NestedListViewAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, this));
        }
    }
}
