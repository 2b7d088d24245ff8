/*
 * Food category screen. It inflates the shared shop layout, labels it, and wires the search icon,
 * the two tabs and the container's layout changes. It then sets businessArea to "0" and starts the
 * first refresh through the base class. The tab text colors follow the selected pager page whether
 * it changes by tap or by swipe.
 */
package com.nb.community.Shop_around;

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
import ico.ico.util.LogI;

/**
 * 食物
 */
public class FoodAct extends BaseShopAroundAct implements View.OnClickListener,View.OnLayoutChangeListener {

	/*** title控件 */
	private TextView tv_title;
	/*** 搜索 */
	private ImageView iv_search;
	/*** 全部店铺 */
	private TextView tv_allstore;
	/*** 优惠信息 */
	private TextView tv_discount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and the AboutViewPager initializers find views.
		// initView must precede the refresh because the response callback uses mRefreshScrollView
		// and aboutViewPager.
		setContentView(R.layout.act_shop_sort);
		initView();
		businessArea =  "0";
		onPullDownToRefresh(mRefreshScrollView);
	}

	/** 初始化View */
	private void initView() {
		aboutViewPager = new AboutViewPager();
		aboutViewPager.mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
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
		findViewById(R.id.container).addOnLayoutChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:// 搜索
			Intent intent = new Intent(mActivity, ShopSearchAct.class);
			// The search screen gets the same number as businessArea, under the key "type".
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tv_allstore:// 全部店铺
			// Page 0 is the all-store fragment; the tapped tab gets the shoparound_line color and
			// the other turns black.
			aboutViewPager.mViewPager.setCurrentItem(0);
			tv_allstore.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
			tv_discount.setTextColor(Color.BLACK);
			break;
		case R.id.tv_discount:// 优惠信息
			aboutViewPager.mViewPager.setCurrentItem(1);
			tv_allstore.setTextColor(Color.BLACK);
			tv_discount.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
			break;
		default:
			break;
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		LogI.w("onLayoutChange==" + Common.getScreenHeight(mActivity) + "|" +bottom + "|" + top);
		// The minimum pager height is the container height less the value Common.dip2px returns
		// for 45 and less the title_height dimension. For example, bottom 1800, top 0, 135 and 150
		// yield 1515. This runs on each container layout change.
		aboutViewPager.mViewPager.setMinHeight((int) (bottom - top - Common.dip2px(mActivity, 45) - getResources().getDimension(R.dimen.title_height)));
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Matches the tab coloring in onClick, so swipes update the tabs as well; any position
			// other than 0 or 1 keeps the current colors.
			if (position == 0) {
				tv_allstore.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
				tv_discount.setTextColor(Color.BLACK);
			} else if (position == 1) {
				tv_allstore.setTextColor(Color.BLACK);
				tv_discount.setTextColor(mActivity.getResources().getColor(R.color.shoparound_line));
			}
			// Triggers a fresh measure and layout of the pager once a new page is selected.
			aboutViewPager.mViewPager.requestLayout();
		}

	}
}
