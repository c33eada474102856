/*
 * Looks up a row's views by id once and caches them, so repeated setText, setImageResource and
 * setOnClickListener calls on one id need only one findViewById. Each setter returns this so calls
 * chain. The adapter creates one holder per row.
 */
package com.raldanor.smarthome.juhao.view.nestlistview;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds and caches the views of one NestedListView row.
 */
public class NestedViewHolder {
    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    NestedViewHolder(View itemView) {
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // A cached null counts as absent, so an id that is not in the row is searched for again on
        // every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: if the caller's type does not match the view, a
        // ClassCastException appears where the result is assigned.
        return (T) view;
    }

    public NestedViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public NestedViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public NestedViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
