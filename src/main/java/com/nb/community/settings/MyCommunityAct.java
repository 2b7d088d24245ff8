/*
 * Hosts the two community fragments in one container and owns the data they share: the community
 * list, the user config and the HTTP callbacks. On create it shows the plain list fragment and
 * fetches the user's communities. The reply replaces the list, refreshes whichever adapters exist
 * and stores the master community as the current one. The edit button swaps between the plain and
 * edit fragments through the back stack. Adding a community starts a picker activity; its result
 * is bound on the server, after which the list is fetched again.
 */
package com.nb.community.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.MyCommunity;
import com.nb.community.entity.SimpleResult;
import com.nb.community.new_add_community.NewAddCommunity;
import com.nb.community.new_add_community.model.Shequ;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommunityAct extends MyFragActivity {

	public static final int REQUESTCODE_COMMUNITY = 0x100;
	public MyCommunity0Frag myCommunity0Frag;
	public MyCommunity1Frag myCommunity1Frag;
	public TextView tv_edit;

	public List<MyCommunity> communities = new ArrayList<MyCommunity>();
	/** 从持久层获取的用户信息 **/
	public UserConfig userConfig = UserConfig.getInstance();
	public MyHttpUtil.MyHttpCallback communitesCallback, bindCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_community);
		// init and initApi must both run before the fetch below: the callback passed to it is
		// created in initApi, and it touches both fragment fields created in init.
		init();
		initApi();

		MyHttpUtil.getMyShe(mActivity, communitesCallback, UserConfig.getInstance().getAccountId());
	}

	public void init() {
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		myCommunity0Frag = new MyCommunity0Frag();
		myCommunity1Frag = new MyCommunity1Frag();
		mFragMgr.beginTransaction()
				.add(R.id.frag_container, myCommunity0Frag).commit();
	}

	public void initApi() {
		communitesCallback = new MyHttpUtil.MyHttpCallback() {

			@Override
			public void onReady(Context context) {
			}

			@Override
			public boolean getMyShe(int statusCode, SimpleResult obj,
					List<MyCommunity> l) {
				boolean flag = false;
				// Either a SimpleResult or a list means the server answered. A non-null result is
				// shown as an error message, and only a null result with a list is treated as
				// data.
				if (obj != null || l != null) {

					if (obj == null) {
						// 社区列表
						communities = l;
						// 如果adapter已创建则进行通知
						if (myCommunity0Frag.myAdapter != null)
							myCommunity0Frag.myAdapter.notifyDataSetChanged();
						if (myCommunity1Frag.myAdapter != null)
							myCommunity1Frag.myAdapter.notifyDataSetChanged();

						// Stops at the first master community. If none is flagged, the stored
						// current community is left as it was.
						for (int i = 0; i < communities.size(); i++) {
							if (communities.get(i).isMaster()) {

								UserConfig.getInstance().setSheQu(
										communities.get(i).getBusinessId());
								UserConfig.getInstance().setVName(
										communities.get(i).getSheQu());

								
								break;
							}

						}

					} else {
						mActivity.showToast(obj.getMessageValue());
					}
				} else
					flag = super.getMyShe(statusCode, obj, l);
				return flag;
			}

		};

		bindCallback = new MyHttpUtil.MyHttpCallback() {

			@Override
			public void onReady(Context context) {
			}

			@Override
			public boolean bindMySheQu(int statusCode, SimpleResult simpleResult) {
				boolean flag = false;
				if (simpleResult != null) {

					// 当返回的result存在
					// Success, 此时才进行刷新else 为错误提示
					if (!TextUtils.isEmpty(simpleResult.getMessageValue())) {
						mActivity.showToast(simpleResult.getMessageValue());
						return flag;
					}

					// Result codes are matched ignoring case. Anything other than Success or EXITS
					// counts as a failure.
					if (simpleResult.getResult().equalsIgnoreCase("Success")) {
						mActivity.showToast("添加成功");
						MyHttpUtil.getMyShe(mActivity, communitesCallback, UserConfig.getInstance().getAccountId());
					} else if (simpleResult.getResult().equalsIgnoreCase(
							"EXITS"))
						mActivity.showToast("已存在该记录");
					else
						mActivity.showToast("添加失败");

				} else
					flag = super.bindMySheQu(statusCode, simpleResult);
				return flag;
			}
		};
	}

	public void onClickAdd(View v) {
		/** 开始添加社区 **/
		Intent intent = new Intent(mActivity, NewAddCommunity.class);
		startActivityForResult(intent, REQUESTCODE_COMMUNITY);
	}

	public void onClickEdit(View v) {
		// Edit mode is recognised by the edit fragment being attached and visible. Popping the
		// back stack brings back the plain fragment, because the replace below was added to it.
		if (myCommunity1Frag.isAdded() && !myCommunity1Frag.isHidden()) {
			mFragMgr.popBackStack();
			tv_edit.setText("编辑");
		} else {
			mFragMgr.beginTransaction().addToBackStack("0")
					.replace(R.id.frag_container, myCommunity1Frag).commit();
			tv_edit.setText("完成");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_COMMUNITY:
				// 取出小区VID
				Shequ shequ = (Shequ) data.getSerializableExtra("community");
				MyHttpUtil.bindMySheQu(mActivity, bindCallback,
						UserConfig.getInstance().getAccountId(), shequ.getVid());
				break;
			}
		}
	}
}
