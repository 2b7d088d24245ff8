/*
 * Adapts a list, or a bare item count, to a RecyclerView. onCreateViewHolder inflates layoutId
 * into a BaseViewHolder, and onBindViewHolder passes that holder with its position to the
 * subclass's onWidgetInit. The holder's setters then fill and wire the item's views.
 */
package com.nb.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, each item inflated from one layout; the subclass fills
 * an item in onWidgetInit. Without a list it shows count items.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	protected Context mContext;
	protected int layoutId;
	protected List<T> data;
	/**
	 * Used as the item count only while data is null; it is 0 unless the count constructor set it.
	 */
	protected int count;

	public BaseAdapter(Context context, int layoutId) {
		this(context, layoutId, new ArrayList<T>());
	}

	public BaseAdapter(Context context, int layoutId, List<T> data) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.data = data;
	}

	public BaseAdapter(Context context, int layoutId, int count) {
		// The null list makes getItemCount return count instead of a list size.
		this(context, layoutId, (List<T>) null);
		this.count = count;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getItemCount() {
		// setData(null) also falls back to count, giving 0 items for an adapter built with a list.
		return data != null ? data.size() : count;
	}

	@SuppressWarnings("unchecked")
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		// This is always a BaseViewHolder, so VH must be BaseViewHolder or a type it extends;
		// onBindViewHolder casts it back.
		return (VH) new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		onWidgetInit((BaseViewHolder) holder, position);
	}

	/** Fills the item at position. */
	protected abstract void onWidgetInit(BaseViewHolder holder, int position);

	public class BaseViewHolder extends RecyclerView.ViewHolder {
		public T itemData;

		public BaseViewHolder(View itemView) {
			super(itemView);
		}

		public BaseViewHolder setText(int id, CharSequence text) {
			((TextView) itemView.findViewById(id)).setText(text);
			return this;
		}

		/** Sets the listener on each view; the view's tag is this holder. */
		public BaseViewHolder setOnClickListner(View.OnClickListener listener, int... ids) {
			for (int id : ids) {
				View v = itemView.findViewById(id);
				// With the holder as the tag, one shared listener finds the clicked item's holder
				// through v.getTag().
				v.setTag(this);
				v.setOnClickListener(listener);
			}
			return this;
		}
	}
}
