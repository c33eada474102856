// Replaces com.classic.adapter.BaseAdapterHelper (the CommonAdapter library, which no registry
// serves), with only what the app calls: chained setters on a row's views by id. It is the row
// holder of both CommonAdapter (ListView, Spinner) and CommonRecyclerAdapter.
package com.classic.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseAdapterHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    private View view(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        ((TextView) view(viewId)).setText(value);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ((ImageView) view(viewId)).setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        view(viewId).setOnClickListener(listener);
        return this;
    }
}
