/*
 * Shows the food category of nearby shops: a title, a search button and two tabs, all stores and
 * discounts, over the base class's pager inside a pull-to-refresh scroll view. Tab clicks and page
 * swipes both keep the tab colors in step. Each layout change of the container resets the pager's
 * minimum height.
 */
package com.nb.community.me.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nb.community.R;

import ico.ico.util.Common;
import ico.ico.util.log;

/**
 * 居家饮食、餐饮、美食Activity
 */
public class FoodAct extends BaseShopAroundAct implements View.OnClickListener, View.OnLayoutChangeListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sort);
		
		initView();
		
		// businessArea is set before onPullDownToRefresh is called directly, so that call sees it
		// and the first load starts without a pull.
		businessArea = "0";
		onPullDownToRefresh(mRefreshScrollView);
	}
	
	private TextView tv_title;
	private ImageView iv_search;
	private TextView tv_allstore, tv_discount;

	private void initView() {
		aboutViewPager = new AboutViewPager();
		// The pager and its listener are set up here, before any tab click or swipe can reach
		// them.
		aboutViewPager.mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// Header labels go through the (true, false) proxy and footer labels through the (false,
		// true) proxy.
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉以刷新");
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉以加载");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		mRefreshScrollView.setOnRefreshListener(this);
				
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("食物");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		
		tv_allstore = (TextView) findViewById(R.id.tv_allstore); 
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		
		iv_search.setOnClickListener(this);
		tv_allstore.setOnClickListener(this);
		tv_discount.setOnClickListener(this);
		
		// Layout changes of the container drive the pager's minimum height in onLayoutChange.
		findViewById(R.id.container).addOnLayoutChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent = new Intent(mActivity, ShopSearchAct.class);
			// Search opens with type 0, matching this screen's businessArea value.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
			
		case R.id.tv_allstore:
			// Tab 0 is all stores and tab 1 discounts; the same coloring is repeated in
			// onPageSelected, which also covers swipes.
			aboutViewPager.mViewPager.setCurrentItem(0);
			tv_allstore.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
			tv_discount.setTextColor(Color.BLACK);
			break;
			
		case R.id.tv_discount:
			aboutViewPager.mViewPager.setCurrentItem(1);
			tv_allstore.setTextColor(Color.BLACK);
			tv_discount.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
			break;

		default:
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Only positions 0 and 1 change the colors; any other position leaves them as they
			// are.
			if (position == 0) {
				tv_allstore.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
				tv_discount.setTextColor(Color.BLACK);
			}
			else if (position == 1) {
				tv_allstore.setTextColor(Color.BLACK);
				tv_discount.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
			}
			aboutViewPager.mViewPager.requestLayout();
		}
		
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		log.w("onLayoutChange==" + Common.getScreenHeight(mActivity) + "|" + bottom + "|" + top);
		// Minimum pager height is the container height less dip2px(45) and title_height; e.g. top
		// 100, bottom 1300, 90 and 110 give 1000.
		aboutViewPager.mViewPager.setMinHeight((int) (bottom - top - Common.dip2px(mActivity, 45) - getResources().getDimension(R.dimen.title_height)));
	}
}
