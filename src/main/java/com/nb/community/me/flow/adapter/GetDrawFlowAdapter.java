/*
 * Binds a list of DrawFlow records to list rows that show a remark, a fetch date and a signed flow
 * value. getView reuses recycled rows through a ViewHolder stored as the view's tag, so views are
 * looked up only when a row is first inflated. The sign and remark text depend on the record's
 * type and, for type 1, on whether the record's receiving user matches the userId given at
 * construction. The adapter keeps the caller's list rather than a copy, so changes to that list
 * show after the list view is refreshed.
 */
package com.nb.community.me.flow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.me.flow.model.DrawFlow;

import java.util.ArrayList;
import java.util.List;

public class GetDrawFlowAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<DrawFlow> list = new ArrayList<DrawFlow>();
	private String userId;

	public GetDrawFlowAdapter(Context context, List<DrawFlow> list,
			String userId) {
		super();
		this.context = context;
		// Replaces the empty default list with the caller's list; a null argument would make
		// getCount throw.
		this.list = list;
		this.userId = userId;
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
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved by
		// setTag is read back, which skips three findViewById calls per row.
		if (convertView == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.traffic_history_item, null);
			holder = new ViewHolder();

			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.tvRemark);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);

			holder.tvFlow = (TextView) convertView
					.findViewById(R.id.tvFlow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvRemark.setText(list.get(position).getRemark());
		holder.tvTime.setText(list.get(position).getFetchDate());
		// Type 0 is shown as a gain, type 2 as a loss, and type 1 as either one, depending on the
		// direction of the transfer.
		if (list.get(position).getType() == 0) {
			holder.tvFlow.setText("+" + list.get(position).getFlowValue());

		} else if (list.get(position).getType() == 1) {
			// When this user is the receiver, the value is shown as a gain.
			if (list.get(position).getToUserId().equals(userId)) {
				holder.tvFlow.setText("+" + list.get(position).getFlowValue());

				// The loop rewrites the remark at every comma, so the last comma wins and the row
				// keeps only the text after it; for the remark "a,b,c" the row shows "c". A remark
				// with no comma stays as set above.
				for (int k = 0; k < list.get(position).getRemark().length(); k++) {
					if (list.get(position).getRemark().charAt(k) == ',') {
						holder.tvRemark.setText(list.get(position).getRemark()
								.substring(k + 1));
					}
				}
			} else {
				// For the sender, the value is shown in blue with a minus sign.
				holder.tvFlow.setTextColor(Color.parseColor("#25b6ed"));
				holder.tvFlow.setText("-" + list.get(position).getFlowValue());
				// The loop also keeps only the text before the last comma, so "a,b,c" shows "a,b".
				for (int k = 0; k < list.get(position).getRemark().length(); k++) {
					if (list.get(position).getRemark().charAt(k) == ',') {
						holder.tvRemark.setText(list.get(position).getRemark()
								.substring(0, k));
					}
				}
			}

		} else if (list.get(position).getType() == 2) {
			// Type 2 uses the same blue minus-sign style as an outgoing transfer.
			holder.tvFlow.setTextColor(Color.parseColor("#25b6ed"));
			holder.tvFlow.setText("-" + list.get(position).getFlowValue());

		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvRemark;
		TextView tvTime;
		TextView tvFlow;
	}

}
