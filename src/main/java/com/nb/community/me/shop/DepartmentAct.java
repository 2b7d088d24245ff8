/*
 * Concrete shop listing for business area "1" that wires the base class's pager and
 * pull-to-refresh view, then starts the first load from onCreate. Two text tabs and the pager stay
 * in step: a tab click moves the pager and highlights that tab, and selecting a page by swiping
 * highlights the matching tab. A layout listener on the container keeps the pager's minimum height
 * equal to the container height minus 45dp and the title height. The search icon opens
 * ShopSearchAct with type 1.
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

/***
 * 百货 二级菜单 商店
 */
public class DepartmentAct extends BaseShopAroundAct implements
		View.OnClickListener, View.OnLayoutChangeListener {

	private ImageView iv_search;
	private TextView tv_allstore;
	private TextView tv_discount;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sort);
		// Must run after setContentView and before the first load, because the refresh callback
		// uses mRefreshScrollView and aboutViewPager.
		initView();
		// Set before the first query, which sends it as the business area.
		businessArea = "1";
		// Starts the first load without a pull gesture; isRefresh is set, so the result replaces
		// the list.
		onPullDownToRefresh(mRefreshScrollView);
	}

	private void initView() {
		// AboutViewPager finds its views by id, so it is created only after the layout is set.
		aboutViewPager = new AboutViewPager();
		aboutViewPager.mViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉以刷新");
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开立即刷新");
		mRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新中");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉以加载");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载中...");
		mRefreshScrollView.setOnRefreshListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("百货");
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
		case R.id.iv_search:
			Intent intent = new Intent(mActivity, ShopSearchAct.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.tv_allstore:
			aboutViewPager.mViewPager.setCurrentItem(0);
			tv_allstore.setTextColor(mActivity.getResources().getColor(
					R.color.shoparound_line));
			tv_discount.setTextColor(Color.BLACK);
			break;
		case R.id.tv_discount:
			aboutViewPager.mViewPager.setCurrentItem(1);
			tv_allstore.setTextColor(Color.BLACK);
			tv_discount.setTextColor(mActivity.getResources().getColor(
					R.color.shoparound_line));
			break;
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only pages 0 and 1 exist, matching the two tabs; each selection highlights one tab
			// and turns the other black.
			if (position == 0) {
				tv_allstore.setTextColor(mActivity.getResources().getColor(
						R.color.shoparound_line));
				tv_discount.setTextColor(Color.BLACK);
			} else if (position == 1) {
				tv_allstore.setTextColor(Color.BLACK);
				tv_discount.setTextColor(mActivity.getResources().getColor(
						R.color.shoparound_line));
			}
			aboutViewPager.mViewPager.requestLayout();
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}


	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		log.w("onLayoutChange=="+Common.getScreenHeight(mActivity)+"|"+bottom+"|"+top);
		// Worked example: with top 0 and bottom 1800, if 45dp is 135 px and title_height is 144
		// px, the pager's minimum height is 1800 - 135 - 144 = 1521 px.
		aboutViewPager.mViewPager.setMinHeight((int) (bottom-top - Common.dip2px(mActivity, 45) - getResources().getDimension(
				R.dimen.title_height)));
	}
}
