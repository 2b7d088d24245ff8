/*
 * Shared base for shop-category screens that loads suppliers page by page into a two-page view
 * pager inside a pull-to-refresh scroll view. Pulling down asks for page 1 as a refresh, and
 * pulling up asks for the next page only when the last load filled a whole page. One callback
 * handles every response: it replaces or appends suppliers, keeps villageId, pushes both into the
 * fragments and ends the refresh indicator. Subclasses must set the layout, aboutViewPager,
 * mRefreshScrollView and businessArea before the first refresh.
 */
package com.nb.community.Shop_around;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.ShopQuery;
import com.nb.community.entity.Supplier;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.widget.MyViewPager;

import ico.ico.util.DateUtil;
import ico.ico.util.LogI;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseShopAroundAct extends MyFragActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	public AboutViewPager aboutViewPager;
	public UserConfig mUser = UserConfig.getInstance();
	public String businessArea = "";
	/**
	 * page counts the pages loaded so far and pageNum is the page size sent with each request; the
	 * pull-up check compares the list size against their product.
	 */
	public int page = 1, pageNum = 10;
	public List<Supplier> suppliers = new ArrayList<Supplier>();
	public PullToRefreshScrollView mRefreshScrollView;
	public String villageId;
	/**
	 * Each pull handler sets this before its request, and the callback reads it to choose between
	 * replacing and appending the list.
	 */
	boolean isRefresh = false;

	public class AboutViewPager {
		/**
		 * These initializers call findViewById, so AboutViewPager must be built after the
		 * activity's content view is set.
		 */
		public LinearLayout lly_no_data = (LinearLayout) findViewById(R.id.lly_no_data);
		public MyViewPager mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		public FragViewAdapter fragViewAdapter = new FragViewAdapter(mFragMgr);

		public AboutViewPager() {
			mViewPager.setAdapter(fragViewAdapter);
			mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					LogI.w("mViewPager.height==" + mViewPager.getHeight());
				}
			});
		}

		public void updateData() {
			// With no suppliers, the empty-data layout replaces the pager, but both fragments
			// still receive the list.
			if (suppliers == null || suppliers.size() == 0) {
				mViewPager.setVisibility(View.GONE);
				lly_no_data.setVisibility(View.VISIBLE);
			} else {
				mViewPager.setVisibility(View.VISIBLE);
				lly_no_data.setVisibility(View.GONE);
			}

			fragViewAdapter.allstore.update(suppliers, villageId);
			fragViewAdapter.discount.update(suppliers, villageId);
		}

		public class FragViewAdapter extends FragmentPagerAdapter {
			public ArrayList<Fragment> list = new ArrayList<Fragment>();
			/**
			 * The page order is fixed: index 0 is allstore and index 1 is discount, and the
			 * subclasses' tab clicks rely on this order.
			 */
			public AllStoreFragment allstore = new AllStoreFragment();
			public DiscountFragment discount = new DiscountFragment();

			public FragViewAdapter(FragmentManager fm) {
				super(fm);
				list.add(allstore);
				list.add(discount);
			}

			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is built here, so subclasses that call onPullDownToRefresh after
		// super.onCreate find it set. For example, a refresh returning 10 suppliers leaves page at
		// 1 and the size at 10. A load-more returning 4 then makes page 2 and the size 14. A
		// non-empty message value is only toasted and leaves the list unchanged.
		shopActivityCallBack = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean shopQuery(int responseCode, ShopQuery queryData) {
				if (responseCode == HttpURLConnection.HTTP_OK && queryData != null) {
					if (!TextUtils.isEmpty(queryData.getMessageValue())) {
						mActivity.showToast(queryData.getMessageValue());
					} else if (queryData.getSuppliers() != null) {
						if (isRefresh) {
							page = 1;
							suppliers.clear();
						} else {
							page++;
						}
						suppliers.addAll(queryData.getSuppliers());
						villageId = queryData.getVillageId();
						aboutViewPager.updateData();
					}
					// Header and footer are checked separately, so the indicator that started the
					// load gets its time label before the refresh completes.
					if (mRefreshScrollView.isHeaderShown()) {
						mRefreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel((DateUtil.fromTimestamp(new Date().getTime(), "MM-dd HH:mm")));
						mRefreshScrollView.onRefreshComplete();
					}
					if (mRefreshScrollView.isFooterShown()) {
						mRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel((DateUtil.fromTimestamp(new Date().getTime(), "MM-dd HH:mm")));
						mRefreshScrollView.onRefreshComplete();
					}

				} else {
					// Non-OK or null responses still stop the indicator, then hand off to
					// MyHttpCallback's own shopQuery.
					mRefreshScrollView.onRefreshComplete();
					return super.shopQuery(responseCode, queryData);
				}
				return false;
			}
		};
	}


	public MyHttpUtil.MyHttpCallback shopActivityCallBack;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isRefresh = true;
		MyHttpUtil.shopQuery(mActivity, shopActivityCallBack, mUser.getSheQu(), null, businessArea, 1, pageNum);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A load-more request is sent only when the list holds at least page * pageNum items. With
		// page 2 and 14 suppliers, 14 < 20, so it toasts and stops the indicator instead of
		// requesting page 3.
		if (suppliers.size() < page * pageNum) {
			mActivity.showToast("已经到底啦");
			refreshView.onRefreshComplete();
		} else {
			isRefresh = false;
			MyHttpUtil.shopQuery(mActivity, shopActivityCallBack, mUser.getSheQu(), null, businessArea, page + 1, pageNum);
		}
	}
}
