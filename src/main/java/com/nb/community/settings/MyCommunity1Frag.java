/*
 * Edit-mode view of the same community list: rows flagged deletable can be ticked into a
 * selection, and the delete button sends the ticked ids to the server in one batch request. The
 * adapter keeps the selection in its own list but reads rows from MyCommunityAct's shared
 * communities list. The reply arrives as a Message on deleteHandler, which shows the outcome and
 * clears the selection on success. It then always asks the activity to reload the list through its
 * communites callback, so rows refresh from the server rather than being removed locally. The
 * request object is built once in init and reused for every delete tap.
 */
package com.nb.community.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.MyFragment;
import com.nb.community.R;
import com.nb.community.entity.DelBatchMyCommunityRequest;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SimpleResult;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.MyHttpUtil;

import ico.ico.util.LogI;
import ico.ico.view.IcoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCommunity1Frag extends MyFragment implements
		android.view.View.OnClickListener {

	public static final int REQUESTCODE_COMMUNITY = 0x100;
	public MyAdapter myAdapter;
	public IcoListView list;

	/** 批量删除小区的请求 **/
	public MyHttpUtil deleteMyHttpUtil;

	public MyCommunityAct mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MyCommunityAct) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view and the request object only when no view survives or saved state is off.
		// Otherwise the existing view, adapter and selection are returned unchanged.
		if (contentView == null || !isSaveStateFlag())
			init();
		return contentView;
	}

	public void init() {
		initView();
		// The handler passed here receives the result of every doStart on this object.
		deleteMyHttpUtil = new MyHttpUtil(mActivity, deleteHandler,
				"http://www.community-app.example/SheQuApi/DelBatchMySheQu");
	}

	public void initView() {
		contentView = mInflater.inflate(R.layout.act_my_community_1_frag, null);
		list = (IcoListView) contentView.findViewById(R.id.list);
		myAdapter = new MyAdapter();
		list.setAdapter(myAdapter);
		contentView.findViewById(R.id.tv_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			// Nothing is sent unless at least one row is ticked.
			if (myAdapter.getSelectCommunities().size() == 0) {
				mActivity.showToast("请至少选择一个社区!");
				return;
			}
			String pid = "";
			// Joins the selected ids with a pipe, with no leading or trailing separator. For ids
			// 12 and 15 the result is "12|15"; for one id it is just "12".
			for (int i = 0; i < myAdapter.getSelectCommunities().size(); i++) {
				if (i == 0)
					pid = myAdapter.getSelectCommunities().get(i).getId();
				else
					pid += "|"
							+ myAdapter.getSelectCommunities().get(i).getId();
			}
			List<DelBatchMyCommunityRequest> jsonList = new ArrayList<DelBatchMyCommunityRequest>();
			// The account id is parsed as an integer, so a non-numeric id throws
			// NumberFormatException here before any request goes out.
			DelBatchMyCommunityRequest comment = new DelBatchMyCommunityRequest(
					Integer.valueOf(mActivity.userConfig.getAccountId()),
					pid);
			jsonList.add(comment);
			try {
				// The server receives a JSON array holding one object with the account id and the
				// joined ids, sent under the form key PReviewjson.
				deleteMyHttpUtil.addRequestMap("PReviewjson",
						new ObjectMapper().writeValueAsString(jsonList));
				deleteMyHttpUtil.doStart();
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		default:
			break;
		}

	}

	// 解析
	public Handler deleteHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {

			// A what value of 1 is the success case, with the raw response body in obj. Every
			// other value goes to the shared failure handler.
			switch (msg.what) {
			// 请求成功返回结果
			case 1:
				SimpleResult simpleResult;
				try {
					// A null obj throws here and is caught below like a parse error. The user sees
					// the same toast, and nothing after it runs, including the reload.
					String result = msg.obj.toString();
					simpleResult = new ObjectMapper().readValue(result,
							SimpleResult.class);
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof IOException || e instanceof NullPointerException)
						mActivity.showToast("参数解析出错，请检查网络状态");
					else
						mActivity.showToast("参数解析出错，请检查网络状态");
					LogI.ee("在批量删除小区时，Exception：" + e.toString(),
							MyCommunity1Frag.class.getSimpleName(), "deleteHandler");
					return;
				}

				// 当返回的result存在 Success, 此时才进行刷新else 为错误提示
				if (TextUtils.isEmpty(simpleResult.getResult())) {
					mActivity.showToast(simpleResult.getMessageValue());
				} else if (simpleResult.getResult()
						.equals("Success")) {
					mActivity.showToast("删除成功");
					// 清空已选中的小区
					myAdapter.getSelectCommunities().clear();
					myAdapter.notifyDataSetChanged();
				} else if (simpleResult.getResult().equals("ONLYONE")) {
					mActivity.showToast("默认小区不能删除");
				} else if (simpleResult.getResult().equals("ONAuthentication")) {
					mActivity.showToast("认证过的小区不能删除");
				} else if (simpleResult.getResult().equals("ERROR")) {
					mActivity.showToast("操作失败，请稍后再试！");
				}
				// Runs after every parsed reply, success or not, so both lists match the server.
				// The activity's callback also resets the stored current community to the master
				// one.
				com.nb.community.webserver.MyHttpUtil.getMyShe(mActivity, mActivity.communitesCallback, UserConfig.getInstance().getAccountId());
				break;
			default:
				MyHttpUtil.handleFail(mActivity, msg);
				break;
			}
		}
	};

	public class MyAdapter extends BaseAdapter implements
			android.view.View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {

		/**
		 * Holds the rows ticked for deletion and is matched through MyCommunity equality. It is
		 * not cleared when the list reloads, only after a successful delete.
		 */
		public List<MyCommunity> selectCommunities = new ArrayList<MyCommunity>();

		public List<MyCommunity> getSelectCommunities() {
			return selectCommunities;
		}

		@Override
		public int getCount() {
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
			// The holder is set as the tag on both the row and its checkbox, so either listener
			// can find the bound community. Listeners are attached only once per inflated row.
			if (convertView == null) {
				itemView = mInflater.inflate(R.layout.listitem_my_community_1,
						null);
				holder = new ViewHolder();
				holder.itemView = itemView;
				holder.tv_community = (TextView) itemView
						.findViewById(R.id.tv_community);
				holder.tv_owner = (TextView) itemView
						.findViewById(R.id.tv_owner);
				holder.chk_icon = (CheckBox) itemView
						.findViewById(R.id.img_icon);
				itemView.setTag(holder);
				holder.chk_icon.setTag(holder);
				itemView.setOnClickListener(this);
				holder.chk_icon.setOnCheckedChangeListener(this);
			} else {
				itemView = convertView;
				holder = (ViewHolder) itemView.getTag();
			}
			holder.position = position;
			holder.myCommunity = (MyCommunity) getItem(position);
			holder.tv_community.setText(holder.myCommunity.getSheQu());
			holder.tv_owner.setText(holder.myCommunity.isOwner()?"通过认证":"处理中...");
			// Rows not flagged deletable keep the current-community check mark. Deletable rows use
			// another drawable and show whether they are in the selection.
			if (!holder.myCommunity.isDelete()) {
				holder.chk_icon
						.setBackgroundResource(R.drawable.selector_icon_community);
				holder.chk_icon.setChecked(mActivity.userConfig.getSheQu()
						.equals(holder.myCommunity.getBusinessId()));
			} else {
				holder.chk_icon
						.setBackgroundResource(R.drawable.selector_icon_select_community);
				holder.chk_icon.setChecked(selectCommunities
						.contains(holder.myCommunity));
			}
			return itemView;
		}

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			switch (v.getId()) {
			case R.id.container:
				// Toggling the checkbox fires onCheckedChanged, which updates the selection. This
				// only reacts when the clicked view's id is container.
				holder.chk_icon.setChecked(!holder.chk_icon.isChecked());
				break;
			}

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ViewHolder holder = (ViewHolder) buttonView
					.getTag();
			// A non-deletable row cannot be selected: its check state is forced back to the
			// current-community mark and it is dropped from the selection. If that setChecked
			// changes the state, this method runs once more, but the second pass sets the same
			// value and stops there.
			if (!holder.myCommunity.isDelete()) {
				holder.chk_icon.setChecked(mActivity.userConfig.getSheQu()
						.equals(holder.myCommunity.getBusinessId()));
				selectCommunities.remove(holder.myCommunity);
			} else {
				if (isChecked) {
					// The contains check keeps a row from being added twice, for example when the
					// listener fires again while getView rebinds the row.
					if (!selectCommunities.contains(holder.myCommunity))
						selectCommunities.add(holder.myCommunity);
				} else {
					selectCommunities.remove(holder.myCommunity);
				}
			}
		}

		public class ViewHolder {
			public View itemView;
			public int position;
			public TextView tv_community;
			public TextView tv_owner;
			public CheckBox chk_icon;
			public MyCommunity myCommunity;
		}
	}
}
