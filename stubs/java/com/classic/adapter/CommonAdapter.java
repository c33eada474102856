// Replaces com.classic.adapter.CommonAdapter (the CommonAdapter library, which no registry
// serves), with only what the app calls: an AdapterView adapter (ListView, Spinner) over a list,
// one row layout, rows filled in onUpdate.
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutResId;
    private final List<T> mData;

    /** The list is kept as it is (not copied): changes to it show after notifyDataSetChanged. */
    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        mData = data;
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
            convertView.setTag(new BaseAdapterHelper(convertView));
        }
        onUpdate((BaseAdapterHelper) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
