/*
 * Backs a list of units; each row shows a composed address and an icon chosen from the unit's
 * audit result. Tapping a row with a non-empty remark opens a dialog with that remark. Rows are
 * recycled through a ViewHolder kept as the row's tag, and getView stores the bound UnitBean in it
 * so the shared click listener knows which unit was tapped. setList stores the given list by
 * reference, so callers must notify the adapter after replacing or changing it.
 */
package com.nb.community.me.attestation;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.webserver.bean.UnitBean;

import java.util.ArrayList;
import java.util.List;

public class AttestationAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater mInflater;
	private List<UnitBean> list = new ArrayList<UnitBean>();
	private Context mContext;


	public AttestationAdapter(Context context, ArrayList<UnitBean> map) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setList(map);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can exist before any data is set.
		return list == null || list.size() == 0 ? 0 : list.size();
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
		ViewHolder vViewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listitem_attestation,null);
			vViewHolder = new ViewHolder();
			vViewHolder.name =(TextView) convertView.findViewById(R.id.unit_item_name);
			vViewHolder.buildingNo =(TextView) convertView.findViewById(R.id.unit_item_no);
			vViewHolder.status =(ImageView) convertView.findViewById(R.id.unit_item_auditresult);
			convertView.setTag(vViewHolder);
		}else{
			vViewHolder = (ViewHolder) convertView.getTag();
		}
		// The holder is rebound on every call, so a recycled row always points at the unit for its
		// current position.
		vViewHolder.unitBean = (UnitBean)list.get(position);
		// Every unit type except the one literal compared here gets building, type, unit and room
		// joined with their fixed suffixes; that type shows only building and type.
		if(!"车库".equals(vViewHolder.unitBean.getUnittype())){
			vViewHolder.name.setText(vViewHolder.unitBean.getBuilding() + vViewHolder.unitBean.getUnittype()
					+ vViewHolder.unitBean.getUnit() + "单元"+vViewHolder.unitBean.getRoom()+"室");
		}else{
			vViewHolder.name.setText(vViewHolder.unitBean.getBuilding() + vViewHolder.unitBean.getUnittype());
		}
		// The audit text is matched against three fixed literals; any other value falls through to
		// the overdue icon.
		if (vViewHolder.unitBean.getAuditresult().equals("正在处理...")) {
			vViewHolder.status.setImageResource(R.drawable.icon_audit);
		} else if (vViewHolder.unitBean.getAuditresult().equals("未通过")) {
			vViewHolder.status.setImageResource(R.drawable.icon_reject);
		} else if (vViewHolder.unitBean.getAuditresult().equals("通过")) {
			vViewHolder.status.setImageResource(R.drawable.icon_pass);
		} else {
			vViewHolder.status.setImageResource(R.drawable.icon_overdue);
		}
		// One adapter instance listens on every row; the row's tag supplies the clicked unit.
		convertView.setOnClickListener(this);
		return convertView;
	}
	class ViewHolder{
		public TextView name;
		public TextView buildingNo;
		public ImageView status;
		public UnitBean unitBean;
	}

	public List<UnitBean> getList() {
		return list;
	}

	public AttestationAdapter setList(List<UnitBean> list) {
		this.list = list;
		return this;
	}

	@Override
	public void onClick(View v) {
		ViewHolder viewHolder=(ViewHolder)v.getTag();
		// A row whose remark is null or empty does nothing when tapped.
		if(!TextUtils.isEmpty(viewHolder.unitBean.getRemark())){
			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			builder.setMessage(viewHolder.unitBean.getRemark());
			builder.setNegativeButton("确定",null);
			builder.show();
		}
	}
}
