// Replaces com.classic.adapter.CommonRecyclerAdapter (the CommonAdapter library, which no registry
// serves), with only what the app calls: a RecyclerView adapter over its own list, rows filled in
// onUpdate, and several row layouts when getLayoutResId is overridden (one view type a layout).
package com.classic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {
    private final Context mContext;
    private final int mLayoutResId;
    private final List<T> mData = new ArrayList<>();

    public CommonRecyclerAdapter(Context context, int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    /** The row layout of an item; the constructor's layout unless overridden. */
    public int getLayoutResId(T item, int position) {
        return mLayoutResId;
    }

    public List<T> getData() {
        return mData;
    }

    /** Copies the items into the adapter's own list. */
    public void replaceAll(List<T> items) {
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutResId(mData.get(position), position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseAdapterHelper(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        onUpdate(helper, mData.get(position), position);
    }
}
