/*
 * Backs a list of Shi entries, showing each name and highlighting the checked ones. Each row's
 * holder keeps its text view and line image and is reused when the list recycles a view.
 */
package com.nb.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.model.Shi;

import java.util.ArrayList;
import java.util.List;

public class ShiAdapter extends android.widget.BaseAdapter{
	private List<Shi> list = new ArrayList<Shi>();
	private Context context;
	private LayoutInflater mInflater;

	public ShiAdapter(Context context, List<Shi> list) {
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only for a new row; recycled rows take the holder from
		// their tag.
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_shi, null);

			holder = new ViewHolder();
			holder.tvShi = (TextView) convertView.findViewById(R.id.tvShi);
			holder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvShi.setText(list.get(position).getRname());
		// Both branches set the background and the line visibility because a recycled row still
		// carries the look of the entry it showed last. Checked rows get a white background and a
		// visible line. Unchecked rows get a grey background and INVISIBLE, which hides the line
		// but keeps its space in the layout.
		if (list.get(position).isCheck()) {
			holder.tvShi.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.ivLine.setVisibility(View.VISIBLE);
		}
		else{
			holder.tvShi.setBackgroundColor(Color.parseColor("#F3F3F3"));
			holder.ivLine.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvShi;
		ImageView ivLine;
	}
}
