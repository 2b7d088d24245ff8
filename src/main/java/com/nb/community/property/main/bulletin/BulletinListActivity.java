/*
 * Shows a paged, pull-to-refresh list of bulletins, ten per page, and opens a tapped item's URL in
 * BulletinInfoWebViewActivity. init builds the list and an adapter over the shared mData, then
 * onRefresh starts the pull-down path, which clears mData, resets the page to 1 and fetches. Each
 * pull-up fetches mCurrentPage unless isLast is set. Replies go through mHandler to mHelpter:
 * normal appends parsed items and advances the page, and finish redraws, adds the empty-state
 * header or the no-more footer, and ends the refresh animation.
 */
package com.nb.community.property.main.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nb.community.R;
import com.nb.community.property.HttpUtil;
import com.nb.community.property.adapter.CommonAdapter;
import com.nb.community.property.adapter.HolderView;
import com.nb.community.property.adapter.ShowNetworkBitmap;
import com.nb.community.property.azeutil.BaseActivity;
import com.nb.community.property.azeutil.LogUtil;
import com.nb.community.property.helper.HandlerNetHelper;
import com.nb.community.property.helper.ThumbnaiImage;
import com.nb.community.property.pojo.BulletionBean;
import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinListActivity extends BaseActivity {
	/**
	 * 列表
	 */
	private ListView mLv;
	private PullToRefreshListView mPrl;
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;

	/**
	 * 网络请求
	 */
	private HttpUtil mHttpUtil;
	/**
	 * 总页数
	 */
	private int mMaxPage;
	/**
	 * 当前页
	 */

	private int mCurrentPage;

	/**
	 * 适配器
	 */
	private CommonAdapter<BulletionBean> mAdapter;
	/**
	 * 数据类
	 */
	private List<BulletionBean> mData;
	/**
	 * 加载占位图
	 */
	private ShowNetworkBitmap mShowNetworkBitmap;

	/**
	 * Set once the last page has arrived, after which a pull-up only closes the refresh indicator.
	 */
	private boolean isLast;
	private boolean nodata;
	private boolean removeflag;
	private View mFootView;
	private View mHeaderView;
	private String Tag = "BulletinListActivity";

	/**
	 * 传值专用对象
	 */
	private BulletionBean btmp;


	/**
	 * Created with the activity, so replies are handled on the main looper, where finish can touch
	 * the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHelpter.handleNetMessage(msg, mActivity);
		}

		;
	};

	private HandlerNetHelper mHelpter = new HandlerNetHelper() {
		public void normal(JSONObject jsonObject) {
			try {
				LogUtil.i(Tag, "        public void normal(JSONObject jsonObject) {");
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					BulletionBean bulletionBean = BulletionBean.fromJson(jsonArray
							.getString(i));
					mData.add(bulletionBean);
				}
				// The page count rounds up, so a list_count of 25 gives ceil(2.5) = 3 pages.
				mMaxPage = (int) Math.ceil(jsonObject.getInt("list_count") * 1.0 / 10.0);
				// mCurrentPage is the next page to request. With 3 pages, the replies to pages 1
				// and 2 raise it to 2 and then 3, and the reply to page 3 sets isLast instead.
				if (mCurrentPage < mMaxPage) {
					mCurrentPage++;
				} else {
					isLast = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void error(com.nb.community.property.pojo.Error error) {
		}

		@Override
		public void empty(com.nb.community.property.pojo.Error error) {
		}

		@Override
		public void finish() {
			mAdapter.notifyDataSetChanged();
			// On an empty result the "no bulletins" header is shown and isLast is cleared, so the
			// no-more footer is not added alongside it.
			if (mData.size() == 0) {
				if (mHeaderView == null) {
					mHeaderView = LayoutInflater.from(BulletinListActivity.this).inflate(R.layout.view_nodata, null);
					((TextView) mHeaderView.findViewById(R.id.textview)).setText("暂无公告信息...");
				}
				// Both pull handlers remove this header first, so it is present only after an
				// empty load.
				mLv.addHeaderView(mHeaderView);
				isLast = false;
			}

			if (isLast) {
				if (mFootView == null) {
					mFootView = LayoutInflater.from(mActivity).inflate(R.layout.view_property_no_more, null);
				}
				LogUtil.i("Aze", "FootView Count:" + mLv.getFooterViewsCount());
				// The footer count check stops repeated last-page replies from stacking the
				// footer, and the pull-down removes it before reloading.
				if (mLv.getFooterViewsCount() < 2) {
					mLv.addFooterView(mFootView);
				}
			}
			// This ends the pull animation started by either gesture, whatever the reply held.
			mPrl.onRefreshComplete();
		};

	};

	private void setMaxPage(double list_count) {
		mMaxPage = (int) Math.ceil(list_count / 10.0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_bulletin_list);
		init();
	}

	private void init() {
		mPrl = (PullToRefreshListView) findViewById(R.id.srl);

		mPrl.setMode(PullToRefreshBase.Mode.BOTH);
		// The listener is kept in mOnRefreshListener so that onRefresh can call the pull-down path
		// directly.
		mPrl.setOnRefreshListener(mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				mLv.removeHeaderView(mHeaderView);
				isLast = false;
				mCurrentPage = 1;
				// Clearing before the fetch makes page 1's reply replace the list instead of
				// appending to it.
				mData.clear();
				LogUtil.i(Tag, "下拉");
				mLv.removeFooterView(mFootView);
				getData(1, false);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				mLv.removeHeaderView(mHeaderView);
				LogUtil.i(Tag, "上拉");
				LogUtil.i(Tag, "isLast:" + isLast);
				LogUtil.i(Tag, "mCurrentPage:" + mCurrentPage);
				if (isLast) {
					// With nothing left to load, no request is made, and the indicator is closed
					// 100 ms later.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}
					}, 100);
				} else {
					getData(mCurrentPage, false);
				}
			}
		});
		ThumbnaiImage.SetPullToRefreshListView(mPrl);
		mLv = mPrl.getRefreshableView();
		LogUtil.i(Tag, "mPrl.getRefreshableView()  HeaderViewCount" + mLv.getHeaderViewsCount());

		mShowNetworkBitmap = new ShowNetworkBitmap(mActivity, R.drawable.icon_default_gonggao,
                R.drawable.icon_default_gonggao);	//默认图片

		// The adapter reads this same list, which normal appends to and finish announces with
		// notifyDataSetChanged.
		mData = new ArrayList<BulletionBean>();
		mAdapter = new CommonAdapter<BulletionBean>(mActivity, mData, R.layout.adapter_property_bulletin_list) {
			@Override
			public void convert(HolderView helper,BulletionBean item) {
				helper.setText(R.id.tv_title, item.getTitle());
				helper.setText(R.id.tv_date, item.getCdateStr());
				mShowNetworkBitmap.defaultDisplay((ImageView) helper.getView(R.id.iv), item.getPic1());
			}
		};
		mLv.setAdapter(mAdapter);

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(mActivity, BulletinInfoWebViewActivity.class);
				// List positions are offset by one header row, so position 1 maps to mData index
				// 0, and the range check ignores taps on header or footer rows.
				int pos = position - 1;
				Log.i(Tag, "pos:" + position);
				Log.i(Tag, "pos:" + pos);
				LogUtils.i("iiiiiiiiiii" + pos);
				if (pos >= 0 && pos < mData.size()) {
					intent.putExtra("URL", mData.get(pos).getUrl());
					startActivity(intent);
				}
			}
		});
		// Starts the first load as if the user had pulled down.
		onRefresh();
	}

	private void getData(int page, boolean dialog) {
		mHttpUtil = new HttpUtil(mActivity, mHandler, "http://www.community.example/SheQuApi/getBulletinList", false);
		mHttpUtil.addRequestMap("uid", "" + UserConfig.getInstance().getAccountId());
		mHttpUtil.addRequestMap("pid", 41);
		mHttpUtil.addRequestMap("page", page);
		// Ten per page matches the divisor of 10 used for mMaxPage.
		mHttpUtil.addRequestMap("pageNum", 10);
		mHttpUtil.doStart();
	}

	private void onRefresh() {
		mPrl.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrl.setRefreshing();
				// The served PullToRefresh only shows its header here; the page load is the pull-down's.
				mOnRefreshListener.onPullDownToRefresh(mPrl);
			}
		}, 100);
	}

}
