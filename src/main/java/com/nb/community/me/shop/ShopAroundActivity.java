/*
 * Runs the shop-around home screen: a search box, four category entries that each open their own
 * screen, an auto-cycling image gallery with a row of radio dots, and a two-tab pager (所有面馆, 优惠票券)
 * inside a pull-to-refresh scroll view. onCreate hides the title bar, builds everything in
 * initView and then calls the pull-down refresh handler once itself. Tab state, meaning text color
 * plus which underline shows, is set by tab clicks and again by MyOnPageChangeListener on swipes.
 * The pager's minimum height is first estimated from the screen height, then recomputed from the
 * container on each layout change.
 */
package com.nb.community.me.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nb.community.R;
import com.nb.community.tool.MyGallery;
import com.nb.community.utils.DIOU;

import ico.ico.util.Common;
import ico.ico.util.log;

/**
 * 周边商圈
 */
public class ShopAroundActivity extends BaseShopAroundAct implements
		View.OnClickListener, View.OnLayoutChangeListener {
	// 编辑框
	public EditText et_searchAll;
	// 餐饮
	public LinearLayout llayout_food;
	// 百货
	public LinearLayout llayout_department;
	// 服务
	public LinearLayout llayout_service;
	// 教育
	public LinearLayout llayout_education;
	// 画廊
	public MyGallery gallery;
	// 画廊适配器
	public ImageAdapter imageAdapter;
	// 小点点布局
	public RadioGroup rdogp;
	// 所有面馆
	public LinearLayout layout_allstore;
	// 优惠票券
	public LinearLayout layout_discount;
	// 所有面馆textView
	public TextView tv_allstore;
	// 优惠票券textView
	public TextView tv_discount;
	// 所有面馆下边的线条
	public View underline_allstore;
	// 优惠票券下边的线条
	public View underline_discount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoparound);
		initView();
		this.onPullDownToRefresh(mRefreshScrollView);
	}

	private void initView() {
		aboutViewPager=new AboutViewPager();
		aboutViewPager.mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// First estimate, made before any layout exists: screen height less 150dp, 95dp and 45dp
		// strips and title_height. onLayoutChange later replaces it with the same subtraction
		// taken from the container's real height.
		aboutViewPager.mViewPager.setMinHeight((int) (Common
				.getScreenHeight(mActivity)
				- Common.dip2px(mActivity, 150)
				- Common.dip2px(mActivity, 95)
				- Common.dip2px(mActivity, 45)
				- getResources().getDimension(
						R.dimen.title_height
					)));
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉以刷新");
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		mRefreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉以加载");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		mRefreshScrollView.setOnRefreshListener(this);

		layout_allstore = (LinearLayout) findViewById(R.id.layout_allstore);
		layout_discount = (LinearLayout) findViewById(R.id.layout_discount);
		tv_allstore = (TextView) findViewById(R.id.tv_allstore);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		underline_allstore = (View) findViewById(R.id.line_allstore);
		underline_discount = (View) findViewById(R.id.line_discount);

		llayout_food = (LinearLayout) findViewById(R.id.llayout_food);
		llayout_department = (LinearLayout) findViewById(R.id.llayout_department);
		llayout_service = (LinearLayout) findViewById(R.id.llayout_service);
		llayout_education = (LinearLayout) findViewById(R.id.llayout_education);
		et_searchAll = (EditText) findViewById(R.id.et_searchact);
		gallery = (MyGallery) findViewById(R.id.gallery);
		rdogp = (RadioGroup) findViewById(R.id.rdogp_point);
		imageAdapter = new ImageAdapter();
		// The adapter is also the selection listener, so each gallery move checks the matching
		// radio dot.
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemSelectedListener(imageAdapter);
		gallery.setSpeed(4000);
		gallery.startCycleScroll();
		et_searchAll.setOnClickListener(this);
		llayout_food.setOnClickListener(this);
		llayout_department.setOnClickListener(this);
		llayout_service.setOnClickListener(this);
		llayout_education.setOnClickListener(this);
		layout_allstore.setOnClickListener(this);
		layout_discount.setOnClickListener(this);
		// Layout changes of the container drive onLayoutChange, which resizes the pager.
		findViewById(R.id.container).addOnLayoutChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_searchact:
			ShopSearchAct shopSearchAct = new ShopSearchAct();
			shopSearchAct.mHandler.sendEmptyMessage(4);
			startActivity(new Intent(ShopAroundActivity.this,
					ShopSearchAct.class));
			break;
		case R.id.llayout_food:
			startActivity(new Intent(ShopAroundActivity.this, FoodAct.class));
			break;
		case R.id.llayout_department:
			startActivity(new Intent(ShopAroundActivity.this,
					DepartmentAct.class));
			break;
		case R.id.llayout_service:
			startActivity(new Intent(ShopAroundActivity.this, ServiceAct.class));
			break;
		case R.id.llayout_education:
			startActivity(new Intent(ShopAroundActivity.this,
					EducationAct.class));
			break;
		case R.id.layout_allstore:
			// Text color and underline are swapped together; onPageSelected repeats this for
			// swipes, but ViewPager fires it only on a real page change, so the click path sets
			// the state itself.
			aboutViewPager.mViewPager.setCurrentItem(0, true);
			tv_allstore.setTextColor(mActivity.getResources().getColor(
					R.color.shoparound_line));
			tv_discount.setTextColor(Color.BLACK);
			underline_discount.setVisibility(View.GONE);
			underline_allstore.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_discount:
			aboutViewPager.mViewPager.setCurrentItem(1, true);
			tv_allstore.setTextColor(Color.BLACK);
			tv_discount.setTextColor(mActivity.getResources().getColor(
					R.color.shoparound_line));
			underline_allstore.setVisibility(View.GONE);
			underline_discount.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		log.w("onLayoutChange=="+Common.getScreenHeight(mActivity)+"|"+bottom+"|"+top);
		// Same subtraction as in initView but from the container's laid-out height: with top 0,
		// bottom 2000 and the four parts at 450, 285, 135 and 150 pixels, the minimum height
		// becomes 980.
		aboutViewPager.mViewPager.setMinHeight((int) (bottom-top-Common.dip2px(mActivity, 150)
		- Common.dip2px(mActivity, 95)
		- Common.dip2px(mActivity, 45)-getResources().getDimension(
				R.dimen.title_height
			)));
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only pages 0 and 1 change tab state; other positions keep it, and the layout request
			// below runs either way.
			if (position == 0) {
				tv_allstore.setTextColor(mActivity.getResources().getColor(
						R.color.shoparound_line));
				tv_discount.setTextColor(Color.BLACK);
				underline_discount.setVisibility(View.GONE);
				underline_allstore.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				tv_allstore.setTextColor(Color.BLACK);
				tv_discount.setTextColor(mActivity.getResources().getColor(
						R.color.shoparound_line));
				underline_allstore.setVisibility(View.GONE);
				underline_discount.setVisibility(View.VISIBLE);
			}
			aboutViewPager.mViewPager.requestLayout();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	/**
	 * Feeds the gallery three local banner images and moves the radio dots with the selection.
	 * mImageResourceIds and radioButtons are read with the same position, so they must match in
	 * length and order; getCount follows the image array, so an extra image would run past
	 * radioButtons in onItemSelected.
	 */
	public class ImageAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener {
		public int[] mImageResourceIds = new int[] { R.drawable.img_shop_around_gallery_0,
				R.drawable.img_shop_around_gallery_1,
				R.drawable.img_shop_around_gallery_2 };

		public int[] radioButtons = new int[] { R.id.rdo_point_0, R.id.rdo_point_1,
				R.id.rdo_point_2 };

		@Override
		public int getCount() {
			return mImageResourceIds.length;
		}

		@Override
		public Object getItem(int position) {

			// Returns the drawable resource id, boxed as an Integer.
			return mImageResourceIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			DIOU.imageLoader.displayImage("drawable://" + mImageResourceIds[position], imageView);
			return imageView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes radioButtons directly, e.g. selecting the third image checks
			// rdo_point_2.
			rdogp.check(radioButtons[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
