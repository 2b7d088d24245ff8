/*
 * Shows the categories under parent id "118" in a pull-to-refresh grid and opens the goods list
 * for a tapped category. onActivityCreated runs after onCreateView, so mOline and its callback
 * exist before the first request and before any pull-down repeats it. The callback moves onto the
 * handler's thread, updates mData in place and wraps it in a new adapter. A tap stores the parent
 * id, title and id in InterObj before starting FWGoodsListActivity.
 */
package com.nb.community.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nb.community.R;
import com.nb.community.goods.FWGoodsListActivity;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.CategoryListBean;

import java.util.ArrayList;
import java.util.List;

public class FWFragment extends Fragment {
	private FWDataAdapter mAdapter;

	private PullToRefreshGridView mListView;
	private MyHttpUtil mOline;
	/**
	 * Tied to the thread that creates the fragment, normally the main thread. It carries HTTP
	 * callback results onto that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * One list shared by every adapter built in the callback. It is cleared or appended in place,
	 * never replaced.
	 */
	private List<CategoryListBean> mData = new ArrayList<CategoryListBean>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initapi();
		// initapi has to run first so that mOline exists and its callback is set before the
		// request goes out.
		mOline.GetCategoryListById("118");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fw_layout_list, container, false);
		return initView(view);
	}

	public View initView(View view) {
		mListView = (PullToRefreshGridView) view.findViewById(R.id.fw_flat);
		// Only pull-down is enabled. The pull-down handler reloads the list and ends the refresh
		// after two seconds. The pull-up handler only waits two seconds and then ends the refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Each label is set on both the header and the footer proxy.
		mListView.getLoadingLayoutProxy(true, true).setPullLabel("下拉刷新");
		mListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载");
		mListView.getLoadingLayoutProxy(true, true).setReleaseLabel("松开即刷新");
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mOline.GetCategoryListById("118");
						// The task does not wait for the request, so the refresh indicator can
						// stop before or after the new data arrives.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						loadNextPage();
						new GetDataTask().execute();
					}

				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The values are handed over through InterObj rather than intent extras, so they
				// are set before startActivity.
				InterObj.setIntentCommodityPClassId("118");
				// position indexes mData directly. This assumes the grid's positions match mData with
				// no header offset.
				InterObj.setIntentCommodityClassName(mData.get(position).getTitle());
				InterObj.setIntentCommodityClassId(mData.get(position).getId());
				Intent intent = new Intent(getActivity(),
						FWGoodsListActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	private void loadNextPage() {
	}

	/**
	 * The background work is only a two-second sleep that returns null. onPostExecute runs on the
	 * main thread and ends the refresh. An interrupt only shortens the wait.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initapi() {
		mOline = new MyHttpUtil(getActivity());
		mOline.setHttpCallBack(new MyHttpUtil.MyHttpCallback() {
			public void GetCategoryList(String returnStr, List<CategoryListBean> mList) {
				handler.post(new Runnable() {
					public void run() {
						// Three cases change the grid: a non-empty list with a null returnStr
						// loads data, a non-empty list with "6" clears it, and an empty list
						// clears it. A non-empty list with any other returnStr leaves the grid as
						// it was.
						if (mList.size() > 0) {
							if (returnStr == null) {
								// Appends when the footer is showing and replaces otherwise. A
								// pull-down refresh that returns 10 items over 10 old ones
								// therefore leaves 10, not 20.
								if (mListView.isFooterShown()) {
									mData.addAll(mList);
								} else {
									mData.clear();
									mData.addAll(mList);
								}
								mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								// A new adapter is built for each response, but it wraps the same
								// mData, so the grid shows whatever mData holds.
								mAdapter = new FWDataAdapter(getActivity(),mData);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							} else if (returnStr.equals("6")) {
								mData.clear();
								mAdapter = new FWDataAdapter(getActivity(),mData);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty result clears mData, so the grid shows no items.
							mData.clear();
							mAdapter = new FWDataAdapter(getActivity(),mData);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}
}
