/*
 * Shows a category screen with a pull-to-refresh scroll view and a two-page ViewPager whose tabs,
 * 所有面馆 and 优惠票券, follow the current page. onCreate builds the views, sets the inherited
 * businessArea to "2" and then calls the pull-down refresh handler itself, so that first call
 * already sees the value. Tab clicks move the pager and recolor the tabs, and swipes reach the
 * same coloring through MyOnPageChangeListener.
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

public class ServiceAct extends BaseShopAroundAct implements
		View.OnClickListener, View.OnLayoutChangeListener {
	// 服务
	private TextView tv_title;
	// 搜索
	private ImageView iv_search;
	// 所有面馆
	private TextView tv_allstore;
	// 优惠票券
	private TextView tv_discount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sort);
		initView();
		// Assigned before the refresh call below so that call runs with this value in place.
		businessArea = "2";
		this.onPullDownToRefresh(mRefreshScrollView);
	}

	private void initView() {
		aboutViewPager=new AboutViewPager();
		// Swipes go to MyOnPageChangeListener, which applies the same tab colors as onClick.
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
		tv_title.setText("服务");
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
			// ShopSearchAct receives type as an int extra of 2; the search box in
			// ShopAroundActivity opens it with no extra.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.tv_allstore:
			// Colors are set directly here and not left to onPageSelected, which ViewPager calls
			// only when the current item actually changes.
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
		default:
			break;
		}
	}
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		log.w("onLayoutChange=="+Common.getScreenHeight(mActivity)+"|"+bottom+"|"+top);
		// Minimum height is the container's laid-out height less a 45dp strip and the title_height
		// dimension, truncated to int: a container from top 0 to bottom 1800 with those two at 135
		// and 150 pixels gives 1515.
		aboutViewPager.mViewPager.setMinHeight((int) (bottom-top-Common.dip2px(mActivity, 45)-getResources().getDimension(
				R.dimen.title_height
			)));
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Only pages 0 and 1 restyle the tabs; any other position keeps the current colors,
			// but the layout request below still runs.
			if (position==0) {
				tv_allstore.setTextColor(mActivity.getResources().getColor(
						R.color.shoparound_line));
				tv_discount.setTextColor(Color.BLACK);
			}else if(position==1){
				tv_allstore.setTextColor(Color.BLACK);
				tv_discount.setTextColor(mActivity.getResources().getColor(
						R.color.shoparound_line));
			}
			aboutViewPager.mViewPager.requestLayout();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}

}
