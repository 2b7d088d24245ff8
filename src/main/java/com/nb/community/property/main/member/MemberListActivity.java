/*
 * Shows a paged list of property staff members fetched from a web API. Pulling down resets to page
 * 1 and reloads; pulling up asks for the next page unless the last page was already reached. Each
 * request goes through HttpUtil with mHandler, whose messages are passed to handlerNetHelper. Its
 * normal callback merges the returned members into mData and updates page and isLast, and finish
 * refreshes the adapter and closes the refresh, adding an empty-list header or a no-more footer.
 * Tapping a row opens MemberInfoActivity with that member.
 */
package com.nb.community.property.main.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.MemberBean;
import com.nb.community.usercenter.UserConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListActivity extends BaseActivity {
	private View mHeaderView;
	private View foodView;
	private PullToRefreshListView pull_to_refresh_listview;
	private CommonAdapter<MemberBean> mAdapter;
	private BitmapUtils mBitmaps;
	private List<MemberBean> mData;
	private ListView mLvContent;
	private HttpUtil mHttpUtil;
	/**
	 * Set once a response held fewer than PAGE_NUMBER items; while it is true, pull-up sends no
	 * request.
	 */
	private boolean isLast;
	/**
	 * Next page to request: reset to 1 on pull-down and advanced only after a full page arrives.
	 */
	private int page;
	private static final int PAGE_NUMBER = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_member_list);
		init();
		onRefreshing();
	}
	
	private void init() {
		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Header and footer are removed before reloading; onRefreshComplete adds back
				// whichever one the new data calls for.
				page = 1;
				mLvContent.removeHeaderView(mHeaderView);
				mLvContent.removeFooterView(foodView);
				isLast = true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// With no more pages, the refresh indicator is closed after 100 ms and no request
				// is made.
				if (isLast) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}
					}, 100);
				} else {
					getData();
				}

			}
		});
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);

		mLvContent = pull_to_refresh_listview.getRefreshableView();
		mLvContent.setFooterDividersEnabled(false);
		mData = new ArrayList<MemberBean>();
		mBitmaps = new BitmapUtils(this);
		mBitmaps.configDefaultLoadingImage(R.drawable.defaulthead);
		mBitmaps.configDefaultLoadFailedImage(R.drawable.defaulthead);
		ThumbnaiImage.SetPullToRefreshListView(pull_to_refresh_listview);
		mAdapter = new CommonAdapter<MemberBean>(mActivity, mData, R.layout.adapter_property_memeber_list) {
			public void convert(HolderView helper, MemberBean item) {
				helper.setText(R.id.tv_name, item.getName());
				helper.setText(R.id.tv_job, item.getPisition());
				// A work age of 0 is displayed as 1 year, while an age of 3 is displayed as 3.
				helper.setText(R.id.tv_workTime, "工龄:" + (item.getAge() == 0 ? 1 : item.getAge()) + "年");
				mBitmaps.display(helper.getView(R.id.iv_head), item.getImg());
			}
		};

		mLvContent.setAdapter(mAdapter);
		
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, MemberInfoActivity.class);
				// Positions here start at 1, so position 1 maps to mData index 0; the check skips
				// positions past the last member.
				if(position <= mData.size()){
					intent.putExtra("member", (Serializable)mData.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}
	
	private void getData() {
		// A new HttpUtil is built for each request with the current page and the page size, and
		// its response arrives on mHandler.
		mHttpUtil = new HttpUtil(this.mActivity, mHandler, "http://www.community.example/SheQuApi/PropertyEmployee",false);
		mHttpUtil.addRequestMap("uid", UserConfig.getInstance().getAccountId());
		mHttpUtil.addRequestMap("page", page);
		mHttpUtil.addRequestMap("pagenum", PAGE_NUMBER);
		mHttpUtil.doStart();
	}
	
	private void onRefreshing() {
		mLvContent.removeHeaderView(mHeaderView);
		// Posted with a 100 ms delay; setRefreshing shows the refreshing state and runs the
		// pull-down listener, which loads page 1.
		pull_to_refresh_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
            	pull_to_refresh_listview.setRefreshing();
            }
        }, 100);
	}
	
	private void onRefreshComplete() {
		// Runs on the UI thread because it changes the list's header, footer and refresh state.
		runOnUiThread(new Runnable() {
			public void run() {
				// With no members, the no-data header is inflated once, reused and shown; isLast
				// is cleared so the no-more footer is not added as well.
				if(mData.size() == 0){
					if(mHeaderView == null){
						mHeaderView = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.view_nodata,null);  
						TextView tv = (TextView)mHeaderView.findViewById(R.id.textview);
						tv.setText("暂无成员信息...");
					}
					 mLvContent.addHeaderView(mHeaderView);
					 isLast = false;
				}
				if(isLast){
					if(foodView == null){
						foodView = LayoutInflater.from(mActivity).inflate(R.layout.view_property_no_more,null);  
					}
					// The footer is added only while the list has fewer than two footer views, so
					// repeated completions do not stack copies.
					if(  mLvContent.getFooterViewsCount()<2){
						mLvContent.addFooterView(foodView);
					}
				}
			    pull_to_refresh_listview.onRefreshComplete();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handlerNetHelper.handleNetMessage(msg, mActivity);
		};
	};

	HandlerNetHelper handlerNetHelper = new HandlerNetHelper() {
		public void normal(JSONObject data) {
			try {
				JSONArray jsonArray = data.getJSONArray("list");
				LogUtils.i("DATA_ADD");
				// Page 1 replaces the list; later pages append, skipping members that mData
				// already contains.
				if (page == 1) {
					mData.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					MemberBean bean = MemberBean.fromJson(jsonArray.getString(i));
					if(!mData.contains(bean)){
						mData.add(MemberBean.fromJson(jsonArray.getString(i)));
					}
				}
				// A short page marks the end. For example, 10 items on page 1 moves page to 2,
				// while 4 items sets isLast and leaves page unchanged.
				if (jsonArray.length() < PAGE_NUMBER) {
					isLast = true;
				} else {
					isLast = false;
					page++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		public void error(com.nb.community.property.pojo.Error error) {
		};

		public void empty(com.nb.community.property.pojo.Error emptyData) {

		};

		// Notifies the adapter of the updated mData, then updates the header and footer and closes
		// the indicator.
		public void finish() {
			mAdapter.notifyDataSetChanged();
			onRefreshComplete();
		}

	};

}
