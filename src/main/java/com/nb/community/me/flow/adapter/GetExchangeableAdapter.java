/*
 * Lists Exchangeable offers and lets the user redeem one when their balance covers its cost. Each
 * row shows a title, the cost and the flow value with an "M" suffix. For an affordable offer,
 * tapping the exchange button opens a confirmation dialog. Confirming calls back into the owning
 * TrafficReceiveListActivity with the offer's id. The balance is fixed when the adapter is built,
 * so the owner must build a new adapter to reflect a changed balance.
 */
package com.nb.community.me.flow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.me.flow.TrafficReceiveListActivity;
import com.nb.community.me.flow.model.Exchangeable;

import java.util.ArrayList;
import java.util.List;

public class GetExchangeableAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Exchangeable> list = new ArrayList<Exchangeable>();
	private TrafficReceiveListActivity activity;
	/**
	 * Snapshot of the user's balance taken at construction; getView compares each offer's flow
	 * value against it.
	 */
	private int userTraffic;
	
	public GetExchangeableAdapter(Context context, List<Exchangeable> list,int userTraffic,TrafficReceiveListActivity activity) {
		super();
		this.context = context;
		this.list = list;
		this.userTraffic = userTraffic;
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
		// A fresh row is inflated on every call, so convertView is never reused and no listener
		// from an earlier row can carry over.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = mInflater.inflate(R.layout.traffic_receive_list_item, null);
		holder = new ViewHolder();
		holder.traffic_image=(ImageView) convertView
				.findViewById(R.id.traffic_image);
		holder.exchange = (ImageView) convertView.findViewById(R.id.exchange);
		holder.traffic_name = (TextView) convertView.findViewById(R.id.traffic_name);
		holder.traffic_need = (TextView) convertView.findViewById(R.id.traffic_need);
		holder.tvFlowValue = (TextView) convertView.findViewById(R.id.tvFlowValue);
		convertView.setTag(holder);
		
		// Equality counts as affordable: with a balance of 50, an offer costing 50 gets the active
		// button and a click listener, while one costing 60 gets the inactive button and no
		// listener, so tapping it does nothing.
		if (userTraffic>=list.get(position).getFlowValue()) {
			
			holder.exchange.setBackgroundResource(R.drawable.liuliangduihuan_button);
			holder.exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a dialog from the adapter's context with a confirm button and a
					// cancel button; the cancel button has a null listener and only dismisses the
					// dialog.
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("确定要兑换吗？")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// position is final so the inner listener can capture it; the
									// list is read when the user confirms, not when the row was
									// drawn.
									activity.getJsonTransfer(list.get(position).getId());
								}
							})
							.setNegativeButton("取消", null)
							.show();
				}
			});
		}else {
			holder.exchange.setBackgroundResource(R.drawable.liuliangduihuan_buttonnone);
		}
		
		holder.traffic_name.setText(list.get(position).getTitle());
		// The cost appears twice on the row: as a sentence built around the number, and below as
		// the flow value with an "M" suffix.
		holder.traffic_need.setText("需要"+list.get(position).getFlowValue()+"个芝麻币");
		holder.tvFlowValue.setText(list.get(position).getFlowValue()+"M");
		return convertView;
	}

	private class ViewHolder {
		ImageView exchange;
		ImageView traffic_image;
		TextView traffic_name;
		TextView traffic_need;
		TextView tvFlowValue;
	}
}
