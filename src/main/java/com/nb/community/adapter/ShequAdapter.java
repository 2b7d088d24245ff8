/*
 * Backs a list of Shequ entries, each row showing its name, with a letter header above the first
 * row of each first-letter group and a divider line on the other rows. getView asks
 * getSectionForPosition for a row's letter code and getPositionForSection for the first index with
 * that code, and shows the header only where the two agree. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.nb.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.model.Shequ;

import java.util.ArrayList;
import java.util.List;

public class ShequAdapter extends android.widget.BaseAdapter implements SectionIndexer{
	private List<Shequ> list = new ArrayList<Shequ>();
	private Context context;
	private LayoutInflater mInflater;

	public ShequAdapter(Context context, List<Shequ> list) {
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
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_shequ, null);

			holder = new ViewHolder();
			holder.tvShequ = (TextView) convertView.findViewById(R.id.tvShequ);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.tvLetter);
			holder.viewLine = convertView.findViewById(R.id.viewLine);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: with first letters A, A, B, row 1 has section 65, whose first index is 0, so it
		// gets the line. Row 2 has section 66, first found at 2, so it gets the B header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(list.get(position).getFirstAlphabet());
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
			holder.viewLine.setVisibility(View.VISIBLE);
		}

		holder.tvShequ.setText(list.get(position).getRname());

		return convertView;
	}

	/**
	 * Returns the character code of the first letter as stored, not uppercased, so an empty
	 * first-alphabet string throws here.
	 */
	public int getSectionForPosition(int position) {

		return list.get(position).getFirstAlphabet().charAt(0);
	}

	public int getPositionForSection(int section) {

		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstAlphabet();
			// The letter is uppercased before comparing. The scan from index 0 makes the earliest
			// match win, and -1 comes back when no row matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class ViewHolder {
		TextView tvShequ;
		TextView tvLetter;
		View viewLine;
	}
}
