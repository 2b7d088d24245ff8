/*
 * Shows the activity's shared community list, puts a check mark on the user's current community,
 * and switches the current community when a row is tapped. The adapter reads the list and the user
 * config straight from the owning MyCommunityAct and keeps no copy of its own, so the activity
 * refreshes it after each fetch. A tap sends a switch request through MyHttpUtil with the callback
 * built in initApi. On success that callback stores the new community in the user config,
 * refreshes both fragments' lists and finishes the activity with a result. initApi must therefore
 * have run before any row can be clicked.
 */
package com.nb.community.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nb.community.MyFragment;
import com.nb.community.R;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SwitchResult;
import com.nb.community.webserver.MyHttpUtil;

import ico.ico.view.IcoListView;

public class MyCommunity0Frag extends MyFragment {

	public static final int REQUESTCODE_COMMUNITY = 0x100;

	public MyAdapter myAdapter;
	public IcoListView list;
	
	public MyCommunityAct mActivity;
	public MyHttpUtil.MyHttpCallback switchCallback;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast assumes this fragment is only ever attached to MyCommunityAct. The adapter and
		// the switch callback read its communities list, its userConfig and the other fragment
		// through this field.
		mActivity = (MyCommunityAct) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When a view survives from an earlier creation, that view is returned and only start and
		// resume run again. The adapter and callback built before are reused, and no second copy
		// is inflated and wired.
		if (contentView != null && isSaveStateFlag())
		{
			onStart();
			onResume();
		}
		else
		{
			contentView = mInflater.inflate(R.layout.act_my_community_0_frag, null);
			initView();
			initApi();
		}
		return contentView;
	}
	
	public void initView()
	{
		list = (IcoListView) contentView.findViewById(R.id.list);
		myAdapter = new MyAdapter();
		list.setAdapter(myAdapter);
	}
	
	public void initApi()
	{
		switchCallback = new MyHttpUtil.MyHttpCallback()
		{
			
			@Override
			public boolean switchCommunity(int statusCode,
					SwitchResult switchResult, final MyCommunity item) {
				// Stays false on every response handled here; only the fallback path returns what
				// the base callback reports.
				boolean flag = false;
				if (statusCode == 200 && switchResult != null)
				{
			          // An empty result carries a message for the user. "Success" and "ERROR" are
			          // the only other results acted on, and any other value passes silently.
			          if (TextUtils.isEmpty(switchResult.getResult())) {
			        	  mActivity.showToast(switchResult.getMessageValue());
			          } else if (switchResult.getResult().equals("Success")) {
			        	  mActivity.showToast("切换成功！");
			        	  // 修改持久化层的社区id
			        	  mActivity.userConfig.setSheQu(item.getBusinessId());
			        	  // 修改持久化层的社区名称
			        	  mActivity.userConfig.setVName(item.getSheQu());
			        	  // The current address comes from the server response, while the id and
			        	  // name come from the tapped row.
			        	  mActivity.userConfig.setCurrAddress(switchResult.getCurrAddress());
			        	  // 刷新两个列表中的对号
			        	  if (mActivity.myCommunity0Frag.myAdapter != null)
			        		  mActivity.myCommunity0Frag.myAdapter.notifyDataSetChanged();
			        	  // Both fragments are refreshed because both draw the check mark by
			        	  // comparing each row's business id with the stored one. A null adapter
			        	  // means that fragment's view was never created.
			        	  if (mActivity.myCommunity1Frag.myAdapter != null)
			        		  mActivity.myCommunity1Frag.myAdapter.notifyDataSetChanged();
			        	  // 通知本act 的持有者退出本act
			        	  Intent data = new Intent();
			        	  // The extra with index 2 is read by whichever activity started this one.
			        	  data.putExtra("index", 2);
			        	  mActivity.setResult(Activity.RESULT_OK, data);
			        	  mActivity.finish();
			          } else if (switchResult.getResult().equals("ERROR")) {
			        	  mActivity.showToast("操作失败，请稍后再试！");
			          }
				}
				else
				{
					// A status other than 200, or a missing body, is left to the base callback's
					// default handling.
					flag = super.switchCommunity(statusCode, switchResult, item);
				}
				return flag;
			}
			
			
		};
	}

	public class MyAdapter extends BaseAdapter implements android.view.View.OnClickListener
	{

		@Override
		public int getCount() {
			// Counts straight from the activity's list, so a replaced list shows up after
			// notifyDataSetChanged.
			return mActivity.communities.size();
		}

		@Override
		public Object getItem(int position) {
			return mActivity.communities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			ViewHolder holder;
			// Rows are inflated once and then recycled. The holder and click listener are attached
			// only on inflate, and the fields below are rebound on every call, so a recycled row
			// never shows a stale community.
			if (convertView == null) {
				itemView = mInflater.inflate(R.layout.listitem_my_community_0,
						null);
				holder = new ViewHolder();
				holder.itemView = itemView;
				holder.tv_community = (TextView) itemView
						.findViewById(R.id.tv_community);
				holder.tv_owner = (TextView) itemView
						.findViewById(R.id.tv_owner);
				holder.chk_icon = (CheckBox) itemView
						.findViewById(R.id.img_icon);
				itemView.setOnClickListener(this);
				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder) itemView.getTag();
			}
			holder.position = position;
			holder.myCommunity = (MyCommunity) getItem(position);
			holder.tv_community.setText(holder.myCommunity.getSheQu());
			holder.tv_owner.setText(holder.myCommunity.isOwner()?"通过认证":"处理中...");
			// Only the row whose business id equals the stored current community is checked. The
			// stored value must not be null, since equals is called on it.
			holder.chk_icon.setChecked(mActivity.userConfig.getSheQu().equals(holder.myCommunity.getBusinessId()));
			return itemView;
		}

		@Override
		public void onClick(View v) {
			// The tag is the holder set in getView. Its myCommunity is the one last bound to that
			// recycled row, so the tap targets what is on screen.
			ViewHolder holder = (ViewHolder) v.getTag();
			MyHttpUtil.switchCommunity(mActivity, switchCallback, mActivity.userConfig.getAccountId(), holder.myCommunity.getBusinessId(), holder.myCommunity);
		}
		
		public class ViewHolder
		{
			public View itemView;
			public int position;
			public TextView tv_community;
			public TextView tv_owner;
			public CheckBox chk_icon;
			public MyCommunity myCommunity;
		}
	}
}
