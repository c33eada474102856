package com.raldanor.smarthome.juhao.view.nestlistview;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes the rows of a NestedListView: one row of the layout per item (a null list has none),
 * filled in by onBind.
 */
public abstract class NestedListViewAdapter<T> {
    private final int mLayoutResId;
    private final List<T> mData;

    public NestedListViewAdapter(@LayoutRes int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    public abstract void onBind(int position, T item, NestedViewHolder holder);

    int getCount() {
        return mData == null ? 0 : mData.size();
    }

    View getView(int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        onBind(position, mData.get(position), new NestedViewHolder(itemView));
        return itemView;
    }
}
