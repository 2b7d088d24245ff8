/*
 * Lists GetInviteFlow records, each with a remark, a creation date and a claim button. An
 * unclaimed record's button opens a confirmation dialog. Confirming passes the record's id to the
 * owning TrafficToActivity2Activity through getJsonUserDrawInviteFlow. Every getView call inflates
 * a new row, so the tagged ViewHolder is only written and never read.
 */
package com.nb.community.me.flow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.me.flow.TrafficToActivity2Activity;
import com.nb.community.me.flow.model.GetInviteFlow;

import java.util.ArrayList;
import java.util.List;

public class GetInviteFlowAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<GetInviteFlow> list = new ArrayList<GetInviteFlow>();
	private TrafficToActivity2Activity activity;
	
	public GetInviteFlowAdapter(Context context, List<GetInviteFlow> list,TrafficToActivity2Activity activity) {
		super();
		this.context = context;
		this.list = list;
		this.activity = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with a null parent ignores any layout params on the layout's root; the
		// recycled convertView is discarded.
		convertView = mInflater.inflate(R.layout.traffic_to_activity2_item, null);
		holder = new ViewHolder();
		holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		holder.tvExchange = (TextView) convertView
				.findViewById(R.id.tvExchange);
		convertView.setTag(holder);

		holder.tvRemark.setText(list.get(position).getRemark());
		holder.tvTime.setText(list.get(position).getCreateDate());

		// Only isDraw 0 counts as unclaimed and gets a click listener; any other value shows the
		// claimed image and leaves the button without a listener, so it cannot be tapped to claim
		// again.
		if (list.get(position).getIsDraw() == 0) {
			//未领取 状态
			holder.tvExchange.setBackgroundResource(R.drawable.lingqu);
			holder.tvExchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog's cancel button has a null listener, so choosing it just closes
					// the dialog with no request made.
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("确定要领取吗？")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// position is declared final so this listener can capture it;
									// the id is looked up in the list at confirm time.
									activity.getJsonUserDrawInviteFlow(list.get(position).getId());
								}
							})
							.setNegativeButton("取消", null)
							.show();
				}
			});
		} else {
			//已领取状态
			holder.tvExchange.setBackgroundResource(R.drawable.yilingqu);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvRemark;
		TextView tvTime;
		TextView tvExchange;
	}

}
