/*
 * Base activity that loads a paged supplier list for the user's community and business area and
 * feeds it to a two-page pager of all stores and discounts. Pull-down asks for page 1 with
 * isRefresh set, so the shared callback replaces the list; pull-up asks for page + 1 only while
 * the list is full for the pages loaded, and the callback appends and advances page. After each
 * successful load AboutViewPager switches between the pager and an empty placeholder and pushes
 * the same list and village id to both fragments. Subclasses must create aboutViewPager and
 * mRefreshScrollView before the first request, because the callback uses both.
 */
package com.nb.community.me.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.ShopQuery;
import com.nb.community.entity.Supplier;
import com.nb.community.tool.MyViewPager;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;

import ico.ico.util.DateUtil;
import ico.ico.util.log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base activity for shop listings with pull-to-refresh paging and an
 * all-stores / discount pager.
 */
public class BaseShopAroundAct extends MyFragActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	public AboutViewPager aboutViewPager;
	public PullToRefreshScrollView mRefreshScrollView;
	public UserConfig mUser = UserConfig.getInstance();
	public String businessArea = "";
	/**
	 * page counts the pages merged into suppliers; pageNum is the page size sent with each
	 * request.
	 */
	public int page = 1;
	public int pageNum = 10;
	public List<Supplier> suppliers = new ArrayList<>();
	public MyHttpUtil.MyHttpCallback shopActivityCallBack;
	public String villageId;
	/**
	 * Set just before each request so the one shared callback knows whether the reply replaces or
	 * extends the list.
	 */
	boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopActivityCallBack = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean shopQuery(int statusCode,
					ShopQuery shopQuery) {
				if (statusCode == 200 && shopQuery!=null) {
					// A non-empty message is shown as a toast and leaves the list unchanged, but
					// the refresh indicator is still finished below.
					if (!TextUtils.isEmpty(shopQuery.getMessageValue())) {
						mActivity.showToast(shopQuery.getMessageValue());
					} else {
						if (shopQuery.getSuppliers() != null) {
							// The old list is cleared only when the reply arrives, so earlier
							// results stay on screen while reloading.
							if(isRefresh){
								page = 1;
								suppliers.clear();
							}else{
								page++;
							}
							suppliers.addAll(shopQuery.getSuppliers());
							villageId = shopQuery.getVillageId();
							aboutViewPager.updateData();
						}
					}
					// Only the header or footer that matches the current pull mode gets a new
					// last-updated time before the spinner stops.
					if (mRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						mRefreshScrollView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(
										DateUtil.fromTimestamp(new Date()
												.getTime(), "MM-dd HH:mm"));
						mRefreshScrollView.onRefreshComplete();
					}
					if (mRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						mRefreshScrollView.getLoadingLayoutProxy(false, true)
								.setLastUpdatedLabel(
										DateUtil.fromTimestamp(new Date()
												.getTime(), "MM-dd HH:mm"));
						mRefreshScrollView.onRefreshComplete();
					}
					return false;
				} else {
					// On a non-200 status or an empty body the spinner is stopped and handling is
					// passed to the base callback.
					mRefreshScrollView.onRefreshComplete();
					return super.shopQuery(statusCode, shopQuery);
				}
			}
		};
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		isRefresh = true;
		MyHttpUtil.shopQuery(mActivity, shopActivityCallBack, mUser.getSheQu(),
				null, businessArea, 1,pageNum);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Worked example: with page 2 and pageNum 10, 17 suppliers is fewer than 20, so the end is
		// reported and no request is sent; 20 suppliers asks for page 3. After a refresh page is
		// 1, so 10 items allow page 2.
		if (suppliers.size() < page * pageNum) {
			mActivity.showToast("已经到底啦");
			refreshView.onRefreshComplete();
		} else {
			isRefresh = false;
			MyHttpUtil.shopQuery(mActivity, shopActivityCallBack,
					mUser.getSheQu(), null, businessArea, page + 1,pageNum);
		}
	}

	public class AboutViewPager {
		public MyViewPager mViewPager;
		public FragViewAdapter fragViewAdapter;
		public LinearLayout lly_no_data;
		public AboutViewPager(){
			// Views are looked up by id, so this must be built after the subclass calls
			// setContentView.
			lly_no_data = (LinearLayout) findViewById(R.id.lly_no_data);
			mViewPager = (MyViewPager) findViewById(R.id.viewPager);
			fragViewAdapter = new FragViewAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(fragViewAdapter);
			mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					log.w("mViewPager.height==" + mViewPager.getHeight());
				}
			});
		}

		public void updateData() {
			if(suppliers!=null&&suppliers.size()!=0){
				mViewPager.setVisibility(View.VISIBLE);
				lly_no_data.setVisibility(View.GONE);
			}else{
				mViewPager.setVisibility(View.GONE);
				lly_no_data.setVisibility(View.VISIBLE);
			}
			// The fragments' update stores the data even if their views are not created yet.
			fragViewAdapter.allstore.update(suppliers, villageId);
			fragViewAdapter.discount.update(suppliers, villageId);
		}


		public class FragViewAdapter extends FragmentPagerAdapter {
			public ArrayList<Fragment> list = new ArrayList<>();
			public AllStoreFragment allstore = new AllStoreFragment();
			public DiscountFragment discount = new DiscountFragment();

			public FragViewAdapter(FragmentManager fm) {
				super(fm);
				list.add(allstore);
				list.add(discount);
			}

			@Override
			public Fragment getItem(int i) {
				return list.get(i);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After the activity is recreated, FragmentPagerAdapter can return fragments
				// restored by the FragmentManager instead of the ones built in the field
				// initializers; reassigning keeps allstore, discount and list pointing at the
				// fragments actually shown, so updateData reaches them.
				Fragment f = (Fragment) super.instantiateItem(container, position);
				// Position 0 is the all-stores page and any other position is the discount page,
				// matching the order of list.
				if (position == 0) {
					allstore = (AllStoreFragment) f;
				} else {
					discount = (DiscountFragment) f;
				}
				list.set(position, f);
				return f;
			}

			@Override
			public int getCount() {
				return list.size();
			}
		}
	}
}
