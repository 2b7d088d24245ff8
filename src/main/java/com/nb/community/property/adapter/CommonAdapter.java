/*
 * Binds a list to an AdapterView by inflating one fixed layout per row and letting a subclass fill
 * the row in convert. getView reuses a recycled row by reading back the HolderView stored as its
 * tag, so each row's child lookups stay cached across rebinds. mData is the live list, so changes
 * to it show after notifyDataSetChanged.
 */
package com.nb.community.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每一项用 layoutResId 布局，由子类在 convert 中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    public CommonAdapter(Context context, List<T> data, int layoutResId) {
        mContext = context;
        mData = data;
        mLayoutResId = layoutResId;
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            // The HolderView constructor stores itself as the inflated view's tag, which the else
            // branch depends on for recycled rows; attachToRoot false leaves attaching to the
            // list.
            holder = new HolderView(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        } else {
            holder = (HolderView) convertView.getTag();
        }
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(HolderView helper, T item);
}
