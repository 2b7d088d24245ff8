/*
 * Shows the given BulletinBean list as it stands, keeping the reference instead of a copy, so
 * changes to that list appear after notifyDataSetChanged. Each row uses the platform's one-line
 * layout showing the item's title, and a row view passed back by the list is reused.
 */
package com.nb.community.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nb.community.webserver.bean.BulletinBean;

import java.util.List;

/**
 * The rows of the picker list (User_Shequ_info): one title per item.
 */
public class TempListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BulletinBean> mList;

	public TempListAdapter(Context context, List<BulletinBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(mList.get(position).getTitle());
		return convertView;
	}
}
