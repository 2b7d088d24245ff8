/*
 * Wraps one row view and caches its child views by id in a SparseArray, so findViewById runs once
 * per id while the holder lives; setText returns this so calls can be chained.
 */
package com.nb.community.property.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项的 ViewHolder，按 id 缓存查找过的控件
 */
public class HolderView {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<View>();

    public HolderView(View convertView) {
        mConvertView = convertView;
        mConvertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A null result is cached too, but the null check above means the next call for that
            // id searches again.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public HolderView setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
