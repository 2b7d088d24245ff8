/*
 * Binds a list of ExchangeFlow records to rows showing the flow amount, a labelled exchange date,
 * a title and a status icon. Each getView call inflates a fresh row and builds a new ViewHolder,
 * ignoring any recycled view, so the holder set as the tag is never read back here.
 */
package com.nb.community.me.flow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.me.flow.model.ExchangeFlow;

import java.util.ArrayList;
import java.util.List;

public class GetExchangeFlowAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ExchangeFlow> list=new ArrayList<ExchangeFlow>();
	
	public GetExchangeFlowAdapter(Context context,List<ExchangeFlow> list){
		super();
		this.context=context;
		this.list=list;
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
		// The inflater is fetched again on every call and stored in a field that only this method
		// uses.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		convertView = mInflater.inflate(R.layout.traffic_retrieval_record_item, null);
		
		ViewHolder holder = new ViewHolder();
		holder.tvFlow = (TextView) convertView.findViewById(R.id.tvFlow);
		holder.retrieval_traffic_date = (TextView) convertView
				.findViewById(R.id.retrieval_traffic_date);
		holder.retrieval_traffic_name = (TextView) convertView
				.findViewById(R.id.retrieval_traffic_name);
		holder.ivState = (ImageView) convertView
				.findViewById(R.id.ivState);
		
		convertView.setTag(holder);
		
		// The flow value is shown with an "M" suffix, so a value of 100 reads "100M".
		holder.tvFlow.setText(list.get(position).getFlowValue()+"M");
		// The exchange date follows a fixed label prefix in the same TextView.
		holder.retrieval_traffic_date.setText("兑换时间："+list.get(position).getExchangeDate());
		holder.retrieval_traffic_name.setText(list.get(position).getTitle());
		
		// Status 0 and 1 each get their own icon, and every other status value falls through to
		// the third icon. The icon is made visible in all three branches.
		if(list.get(position).getStatus()==0){
			holder.ivState.setVisibility(View.VISIBLE);
			holder.ivState.setBackgroundResource(R.drawable.liuliangduihuan_wrong);
			
		}else if (list.get(position).getStatus()==1) {
			holder.ivState.setVisibility(View.VISIBLE);
			holder.ivState.setBackgroundResource(R.drawable.liuliangduihuan_runing);
		}else {
			holder.ivState.setVisibility(View.VISIBLE);
			holder.ivState.setBackgroundResource(R.drawable.liuliangduihuan_chenggong);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvFlow;
		TextView retrieval_traffic_date;
		TextView retrieval_traffic_name;
		ImageView ivState;
	}
}
