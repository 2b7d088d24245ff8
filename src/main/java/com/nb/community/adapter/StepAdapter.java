/*
 * Backs a list of PhoneType entries, each shown as its name in the same row layout the Shi list
 * uses. A ViewHolder cached in each row's tag lets recycled rows skip the view lookup.
 */
package com.nb.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.model.PhoneType;

import java.util.ArrayList;
import java.util.List;

public class StepAdapter extends android.widget.BaseAdapter{
	private List<PhoneType> list = new ArrayList<PhoneType>();
	private Context context;
	private LayoutInflater mInflater;

	public StepAdapter(Context context, List<PhoneType> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_shi, null);

			holder = new ViewHolder();
			// Only the text view is looked up, so any other view in the shared layout keeps
			// whatever state the layout file gives it.
			holder.tvShi = (TextView) convertView.findViewById(R.id.tvShi);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvShi.setText(list.get(position).getName());

		return convertView;
	}

	private class ViewHolder {
		TextView tvShi;
	}
}
