/*
 * Builds the shop home screen: an ad carousel, two announcement blocks of up to four rows each,
 * two recommended-goods tiles, and a grid of shortcut tiles that open other screens. initView
 * finds and wires every view, then fills both announcement blocks from JSON cached in UserConfig,
 * so rows appear before any network reply. initapi runs from onActivityCreated, after the view
 * exists, and installs the MyHttpUtil callback. onResume sends the ad and bulletin requests, and
 * each reply is posted to the handler, which copies the data into the list fields that the click
 * listeners later read by position. onPause stops the carousel loop that onResume starts.
 */
package com.nb.community.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.activity.MainActivity;
import com.nb.community.goods.FWGoodsListActivity;
import com.nb.community.goods.SheQuServer;
import com.nb.community.notes.NewShow;
import com.nb.community.notes.NotesFragment;
import com.nb.community.product.MainProduct;
import com.nb.community.settings.AboutActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.InterObj;
import com.nb.community.utils.views.ProcessBarWidget;
import com.nb.community.webserver.JsonConverter;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.AdPictrueBean;
import com.nb.community.webserver.bean.Bulletins;
import com.nb.community.webserver.bean.CommodityInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment {

	private HomePageAdWidget mADWidget;// 轮播图控件
	private MyHttpUtil mOlines;// 联网工具类
	private ProcessBarWidget mPBWidget;// 进度条
	/**
	 * The no-argument constructor binds this Handler to the looper of the thread that constructs
	 * the fragment. Every callback in initapi that touches views does so through handler.post.
	 */
	private Handler handler = new Handler();
	private RelativeLayout laygg1,laygg2;
	private RelativeLayout lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9,lay10;
	private RelativeLayout home_image1_lay, home_image2_lay, home_image3_lay,
	home_image4_lay, home_image5_lay, home_image6_lay,
	home_image7_lay,home_image8_lay;

	private ImageView goods_image1, goods_image2;
	private TextView goods_name1, goods_name2, goods_price1, goods_price2,goods_name11,goods_name22,goods_name33,goods_name44,goods_price11,goods_price22,goods_price33,goods_price44,goods_name55,goods_name66,goods_name77,goods_name88,goods_price55,goods_price66,goods_price77,goods_price88;

	/**
	 * Recommended goods from the last getRecommendGoods reply; the lay1 and lay2 listeners read
	 * entries 0 and 1. The parameters named mList in showWuye and showWuye1 shadow this field.
	 */
	private List<CommodityInfo> mList = new ArrayList<CommodityInfo>();
	/**
	 * Rows currently shown in the first announcement block (lay3 to lay6). showWuye replaces it,
	 * and the listeners read it by position.
	 */
	private List<Bulletins> list2 = new ArrayList<Bulletins>();
	/**
	 * Rows currently shown in the second announcement block (lay7 to lay10). showWuye1 replaces
	 * it.
	 */
	private List<Bulletins> list3 = new ArrayList<Bulletins>();
	private UserConfig mUserConfig = UserConfig.getInstance();// 用户信息配置
	/**
	 * Cache obtained from LruCacheManager. loadBitmap hands it to every AsyncImageLoader it
	 * creates, so images are looked up by their URL string.
	 */
	private LruCache<String, Bitmap> mLruCache; 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This runs after onCreateView, so the views the callbacks write to already exist. It also
		// creates mOlines before onResume calls it.
		super.onActivityCreated(savedInstanceState);
		initapi();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return initView(inflater.inflate(R.layout.fragment_shop, container,
				false));
	}

	public View initView(View view) {
		// initView finds the views and sets the listeners before rendering the cached bulletins,
		// because showWuye and showWuye1 write to those fields. It returns the view it was given.
		mLruCache = LruCacheManager.getLruCache();// Lru缓存
		mADWidget = (HomePageAdWidget) view.findViewById(R.id.homepage_adwidget);// 轮播图对象
		// 进度条控件
		mPBWidget = (ProcessBarWidget) view
				.findViewById(R.id.homepage_processbarwidget);
		mPBWidget.setProcessBarText("加载商品列表");
		mPBWidget.setVisibility(View.GONE);

		goods_name1 = (TextView) view.findViewById(R.id.goods_name1);
		goods_name2 = (TextView) view.findViewById(R.id.goods_name2);
		goods_price1 = (TextView) view.findViewById(R.id.goods_price1);
		goods_price2 = (TextView) view.findViewById(R.id.goods_price2);
		goods_image1 = (ImageView) view.findViewById(R.id.goods_image1);
		goods_image2 = (ImageView) view.findViewById(R.id.goods_image2);
		
		goods_name11 = (TextView) view.findViewById(R.id.goods_name11);
		goods_name22 = (TextView) view.findViewById(R.id.goods_name22);
		goods_name33 = (TextView) view.findViewById(R.id.goods_name33);
		goods_name44 = (TextView) view.findViewById(R.id.goods_name44);
		goods_price11 = (TextView) view.findViewById(R.id.goods_price11);
		goods_price22 = (TextView) view.findViewById(R.id.goods_price22);
		goods_price33 = (TextView) view.findViewById(R.id.goods_price33);
		goods_price44 = (TextView) view.findViewById(R.id.goods_price44);

		goods_name55 = (TextView) view.findViewById(R.id.goods_name55);
		goods_name66 = (TextView) view.findViewById(R.id.goods_name66);
		goods_name77 = (TextView) view.findViewById(R.id.goods_name77);
		goods_name88 = (TextView) view.findViewById(R.id.goods_name88);
		goods_price55 = (TextView) view.findViewById(R.id.goods_price55);
		goods_price66 = (TextView) view.findViewById(R.id.goods_price66);
		goods_price77 = (TextView) view.findViewById(R.id.goods_price77);
		goods_price88 = (TextView) view.findViewById(R.id.goods_price88);


		laygg1 = (RelativeLayout) view.findViewById(R.id.lay_gg1);// 公告布局
		// Each header opens NotesFragment as an Activity with the same "id" value that onResume
		// passes to getBulletinList for that block: "41" here and "44" for laygg2.
		laygg1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotesFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", "41");
				intent.putExtras(bundle);
				startActivity(intent);// 进入公告
			}
		});
		
		
		laygg2 = (RelativeLayout) view.findViewById(R.id.lay_gg2);// 公告布局
		laygg2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotesFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", "44");
				intent.putExtras(bundle);
				startActivity(intent);// 进入公告
			}
		});


		// 物业和服务布局按钮监听

		home_image1_lay = (RelativeLayout) view
				.findViewById(R.id.home_image1_lay);
		// Service tiles 1 to 5 pass their category through static setters on InterObj, not through
		// Intent extras. Each tile sets the parent id "118", a display name and a child id, and
		// does so before startActivity, so the values are in place when the new screen starts.
		home_image1_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InterObj.setIntentCommodityPClassId("118");
				InterObj.setIntentCommodityClassName("保姆");
				InterObj.setIntentCommodityClassId("119");
				Intent intent = new Intent(getActivity(),
						FWGoodsListActivity.class);
				startActivity(intent);
			}
		});

		home_image2_lay = (RelativeLayout) view
				.findViewById(R.id.home_image2_lay);
		home_image2_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InterObj.setIntentCommodityPClassId("118");
				InterObj.setIntentCommodityClassName("月嫂");
				InterObj.setIntentCommodityClassId("120");
				Intent intent = new Intent(getActivity(),
						FWGoodsListActivity.class);
				startActivity(intent);
			}
		});

		home_image3_lay = (RelativeLayout) view
				.findViewById(R.id.home_image3_lay);
		home_image3_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InterObj.setIntentCommodityPClassId("118");
				InterObj.setIntentCommodityClassName("钟点工");
				InterObj.setIntentCommodityClassId("126");
				Intent intent = new Intent(getActivity(),
						FWGoodsListActivity.class);
				startActivity(intent);
			}
		});

		home_image4_lay = (RelativeLayout) view
				.findViewById(R.id.home_image4_lay);
		home_image4_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InterObj.setIntentCommodityPClassId("118");
				InterObj.setIntentCommodityClassName("家电维修");
				InterObj.setIntentCommodityClassId("157");
				Intent intent = new Intent(getActivity(),
						FWGoodsListActivity.class);
				startActivity(intent);
			}
		});

		home_image5_lay = (RelativeLayout) view
				.findViewById(R.id.home_image5_lay);
		home_image5_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InterObj.setIntentCommodityPClassId("118");
				InterObj.setIntentCommodityClassName("电脑维修");
				InterObj.setIntentCommodityClassId("158");
				Intent intent = new Intent(getActivity(),
						FWGoodsListActivity.class);
				startActivity(intent);
			}
		});

		home_image6_lay = (RelativeLayout) view
				.findViewById(R.id.home_image6_lay);
		// Tiles 6 to 8 only start another screen and put no extras and no InterObj values.
		home_image6_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
		});
		
		home_image7_lay = (RelativeLayout) view
				.findViewById(R.id.home_image7_lay);
		home_image7_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SheQuServer.class));
			}
		});
		
		home_image8_lay = (RelativeLayout) view
				.findViewById(R.id.home_image8_lay);
		home_image8_lay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AboutActivity.class));
			}
		});
		


		lay1 = (RelativeLayout) view
				.findViewById(R.id.home_lay1);
		lay1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// mList is filled only by a getRecommendGoods reply, so until one arrives a tap
				// here does nothing. The chosen commodity goes to MainProduct through InterObj.
				if (mList.isEmpty()) return;
				InterObj.setmIntentCommodity(mList.get(0));
				Intent intent = new Intent(getActivity(), MainProduct.class);
				startActivity(intent);
			}
		});
		lay2 = (RelativeLayout) view
				.findViewById(R.id.home_lay2);
		lay2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The second tile needs at least two entries. With one entry, a tap returns
				// without starting anything.
				if (mList.size() < 2) return;
				InterObj.setmIntentCommodity(mList.get(1));
				Intent intent = new Intent(getActivity(), MainProduct.class);
				startActivity(intent);
			}
		});
		
		lay3 = (RelativeLayout) view
				.findViewById(R.id.home_lay3);
		lay3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				// The guard comes after the Intent is built, so an empty list2 returns without
				// starting NewShow. Each row passes its title as "newTitle" and its getContid
				// value as "noteid".
				if (list2.isEmpty()) return;
				bundle.putString("newTitle", list2.get(0).getTitle());
				bundle.putString("noteid", list2.get(0).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay4= (RelativeLayout) view
				.findViewById(R.id.home_lay4);
		lay4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				// showWuye keeps lay4 visible only when list2 holds at least two rows. lay5 and
				// lay6 likewise need three and four rows, matching the indexes 2 and 3 read below.
				bundle.putString("newTitle", list2.get(1).getTitle());
				bundle.putString("noteid", list2.get(1).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay5 = (RelativeLayout) view
				.findViewById(R.id.home_lay5);
		lay5.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("newTitle", list2.get(2).getTitle());
				bundle.putString("noteid", list2.get(2).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay6 = (RelativeLayout) view
				.findViewById(R.id.home_lay6);
		lay6.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("newTitle", list2.get(3).getTitle());
				bundle.putString("noteid", list2.get(3).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay7 = (RelativeLayout) view
				.findViewById(R.id.home_lay7);
		lay7.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				// Same pattern as lay3, reading list3. showWuye1 shows lay8, lay9 and lay10 only
				// at sizes of at least 2, 3 and 4.
				if (list3.isEmpty()) return;
				bundle.putString("newTitle", list3.get(0).getTitle());
				bundle.putString("noteid", list3.get(0).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay8 = (RelativeLayout) view
				.findViewById(R.id.home_lay8);
		lay8.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("newTitle", list3.get(1).getTitle());
				bundle.putString("noteid", list3.get(1).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay9 = (RelativeLayout) view
				.findViewById(R.id.home_lay9);
		lay9.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("newTitle", list3.get(2).getTitle());
				bundle.putString("noteid", list3.get(2).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lay10 = (RelativeLayout) view
				.findViewById(R.id.home_lay10);
		lay10.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("newTitle", list3.get(3).getTitle());
				bundle.putString("noteid", list3.get(3).getContid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// When the cached string is not empty, it is parsed with parseBulletins, once for the log
		// line, once for the size check and once more for the render. showWuye runs only when the
		// parse yields at least one entry, so a cache that parses to nothing leaves the block as
		// inflated.
		String home_goods = mUserConfig.getHomeGoods();
		if (!home_goods.equals("")) {
			System.out.println("缓存的数量" +  JsonConverter.parseBulletins(home_goods).size());
			if (JsonConverter.parseBulletins(home_goods).size() > 0) {
				showWuye(JsonConverter.parseBulletins(home_goods));
			}
		}
		
		
		// Same cache-first render for the second block, through showWuye1.
		String shequStr  = mUserConfig.getHomeShequ();
		if(!shequStr.equals("")){
			if (JsonConverter.parseBulletins(shequStr).size() > 0) {
				showWuye1(JsonConverter.parseBulletins(shequStr));
			}
		}

		return view;
	}


	/**
	 * Copies the entries into list3, then shows one row per entry up to four. The size checks are
	 * separate ifs, but each size matches only one of them.
	 */
	private void showWuye1(List<Bulletins> mList) {
		list3.clear();
		list3.addAll(mList);
		// Reset first because the empty case hides this date. Without the reset, a cached empty
		// list followed by a one-entry reply would show a title with no date.
		goods_price55.setVisibility(View.VISIBLE);
		
		// An empty list still keeps lay7 visible as a placeholder row with the empty-state text.
		// Its click handler then does nothing.
		if(list3.size()==0){
			goods_name55.setText("暂无公告");
			goods_price55.setVisibility(View.GONE);
			lay7.setVisibility(View.VISIBLE);
			lay8.setVisibility(View.GONE);
			lay9.setVisibility(View.GONE);
			lay10.setVisibility(View.GONE);
		}
		
		if(list3.size()==1){
			goods_name55.setText(mList.get(0).getTitle());
			goods_price55.setText(mList.get(0).getCdate());
			lay7.setVisibility(View.VISIBLE);
			lay8.setVisibility(View.GONE);
			lay9.setVisibility(View.GONE);
			lay10.setVisibility(View.GONE);
		}
		// Example: with two entries, rows lay7 and lay8 show titles and getCdate values, and lay9
		// and lay10 are hidden.
		if(list3.size()==2){
			goods_name55.setText(mList.get(0).getTitle());
			goods_name66.setText(mList.get(1).getTitle());
			goods_price55.setText(mList.get(0).getCdate());
			goods_price66.setText(mList.get(1).getCdate());
			lay7.setVisibility(View.VISIBLE);
			lay8.setVisibility(View.VISIBLE);
			lay9.setVisibility(View.GONE);
			lay10.setVisibility(View.GONE);
		}
		
		if(list3.size()==3){
			goods_name55.setText(mList.get(0).getTitle());
			goods_name66.setText(mList.get(1).getTitle());
			goods_name77.setText(mList.get(2).getTitle());
			
			goods_price55.setText(mList.get(0).getCdate());
			goods_price66.setText(mList.get(1).getCdate());
			goods_price77.setText(mList.get(2).getCdate());
			
			lay7.setVisibility(View.VISIBLE);
			lay8.setVisibility(View.VISIBLE);
			lay9.setVisibility(View.VISIBLE);
			lay10.setVisibility(View.GONE);
		}
		
		// Entries after the fourth stay in list3 but are never shown. No listener reads past index
		// 3.
		if(list3.size()>=4){
			goods_name55.setText(mList.get(0).getTitle());
			goods_name66.setText(mList.get(1).getTitle());
			goods_name77.setText(mList.get(2).getTitle());
			goods_name88.setText(mList.get(3).getTitle());
			goods_price55.setText(mList.get(0).getCdate());
			goods_price66.setText(mList.get(1).getCdate());
			goods_price77.setText(mList.get(2).getCdate());
			goods_price88.setText(mList.get(3).getCdate());
			
			lay7.setVisibility(View.VISIBLE);
			lay8.setVisibility(View.VISIBLE);
			lay9.setVisibility(View.VISIBLE);
			lay10.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Same row logic as showWuye1 for list2 and lay3 to lay6. Here the individual name and date
	 * views of unused rows are also hidden, besides the rows themselves.
	 */
	private void showWuye(List<Bulletins> mList) {
		list2.clear();
		list2.addAll(mList);
		// Every view that a smaller list may hide is made visible again first. For example, a
		// cached one-entry list followed by a three-entry reply would otherwise leave goods_name22
		// and goods_name33 hidden. goods_name11 is never hidden, so it needs no reset.
		goods_price11.setVisibility(View.VISIBLE);
		goods_name22.setVisibility(View.VISIBLE);
		goods_price22.setVisibility(View.VISIBLE);
		goods_name33.setVisibility(View.VISIBLE);
		goods_price33.setVisibility(View.VISIBLE);
		goods_name44.setVisibility(View.VISIBLE);
		goods_price44.setVisibility(View.VISIBLE);
		
		// With no entries, lay3 stays visible with the empty-state text, and its listener returns
		// early because list2 is empty.
		if(list2.size()==0) {
			goods_name11.setText("暂无公告");
			goods_price11.setVisibility(View.GONE);
			
			goods_name22.setVisibility(View.GONE);
			goods_price22.setVisibility(View.GONE);
			
			goods_name33.setVisibility(View.GONE);
			goods_price33.setVisibility(View.GONE);
			
			goods_name44.setVisibility(View.GONE);
			goods_price44.setVisibility(View.GONE);
			
			
			lay3.setVisibility(View.VISIBLE);
			lay4.setVisibility(View.GONE);
			lay5.setVisibility(View.GONE);
			lay6.setVisibility(View.GONE);
		}
		
		if(list2.size()==1)
		{
			goods_name11.setText(mList.get(0).getTitle());
			goods_price11.setText(mList.get(0).getCdate());
			
			goods_name22.setVisibility(View.GONE);
			goods_price22.setVisibility(View.GONE);
			
			goods_name33.setVisibility(View.GONE);
			goods_price33.setVisibility(View.GONE);
			
			goods_name44.setVisibility(View.GONE);
			goods_price44.setVisibility(View.GONE);
			
			
			lay3.setVisibility(View.VISIBLE);
			lay4.setVisibility(View.GONE);
			lay5.setVisibility(View.GONE);
			lay6.setVisibility(View.GONE);
		}
		if(list2.size()==2){
			goods_name11.setText(mList.get(0).getTitle());
			goods_price11.setText(mList.get(0).getCdate());
			
			goods_name22.setText(mList.get(1).getTitle());
			goods_price22.setText(mList.get(1).getCdate());
			
			goods_name33.setVisibility(View.GONE);
			goods_price33.setVisibility(View.GONE);
			
			goods_name44.setVisibility(View.GONE);
			goods_price44.setVisibility(View.GONE);
			
			lay3.setVisibility(View.VISIBLE);
			lay4.setVisibility(View.VISIBLE);
			lay5.setVisibility(View.GONE);
			lay6.setVisibility(View.GONE);
			
		}
		if(list2.size()==3){
			goods_name11.setText(mList.get(0).getTitle());
			goods_price11.setText(mList.get(0).getCdate());
			
			goods_name22.setText(mList.get(1).getTitle());
			goods_price22.setText(mList.get(1).getCdate());
			
			goods_name33.setText(mList.get(2).getTitle());
			goods_price33.setText(mList.get(2).getCdate());
			
			goods_name44.setVisibility(View.GONE);
			goods_price44.setVisibility(View.GONE);
			
			lay3.setVisibility(View.VISIBLE);
			lay4.setVisibility(View.VISIBLE);
			lay5.setVisibility(View.VISIBLE);
			lay6.setVisibility(View.GONE);
		}
		
		if(list2.size()>=4){
			goods_name11.setText(mList.get(0).getTitle());
			goods_price11.setText(mList.get(0).getCdate());
			
			goods_name22.setText(mList.get(1).getTitle());
			goods_price22.setText(mList.get(1).getCdate());
			
			goods_name33.setText(mList.get(2).getTitle());
			goods_price33.setText(mList.get(2).getCdate());
			
			goods_name44.setText(mList.get(3).getTitle());
			goods_price44.setText(mList.get(3).getCdate());
			
			lay3.setVisibility(View.VISIBLE);
			lay4.setVisibility(View.VISIBLE);
			lay5.setVisibility(View.VISIBLE);
			lay6.setVisibility(View.VISIBLE);
		}
		
	}


	
	@Override
	public void onPause() {
		// The loop is stopped while the fragment is paused. onResume starts it again.
		mADWidget.endLoop();// 停止轮播
		super.onPause();
	}

	@Override
	public void onResume() {
		// The requests are sent on every resume, so returning from a detail screen refreshes the
		// carousel and both blocks. The replies come back through the callback installed in
		// initapi.
		mOlines.GetAdDetail("78");// 轮播图详情
		// The bulletin ids here are the pid values that the getBulletinList callback tests to pick
		// which block to fill.
		mOlines.getBulletinList("41", "", mUserConfig.getAccountId());
		mOlines.getBulletinList("44", "", mUserConfig.getAccountId());
		mADWidget.startLoop();// 开始轮播
		super.onResume();
	}

	
	@Override
	public void onAttach(Activity activity) {
		// Only delegates to the superclass.
		super.onAttach(activity);
	}
	
	


	private void initapi() {
		// mOlines is built with the host activity. All four callbacks are set on this single
		// MyHttpCallback instance.
		mOlines = new MyHttpUtil(getActivity());
		mOlines.setHttpCallBack(new MyHttpUtil.MyHttpCallback() {

			public void GetAdDetail(String returnStr,
					final List<AdPictrueBean> sList) {
				// 广告图片获取返回
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The reply is handed to the carousel without checking returnStr, and the
						// list is cast to ArrayList.
						mADWidget.notifyDatasetChanged((ArrayList<AdPictrueBean>) sList);
					}
				});
			}

			public void getBulletinList(String returnStr,
					final List<Bulletins> mList,final String pid) {
				// 公告列表返回
				if (returnStr == null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (mList.size() > 0) {
								if("41".equals(pid)) {
									showWuye(mList);
								}else if("44".equals(pid)){
									showWuye1(mList);
								}
							}
						}
					});
				}
			}

			public void getRecommendGoods(String returnStr,
					final List<CommodityInfo> list1) {
				// On success, the reply is copied into mList for the lay1 and lay2 listeners. The
				// first two entries fill the two goods tiles, with the price shown after a
				// currency sign.
				if (returnStr == null) {
					handler.post(new Runnable() {
						public void run() {
							if (list1.size() > 0) {
								mList.clear();
								mList.addAll(list1);
								goods_name1.setText(list1.get(0).getTitle());
								goods_name2.setText(list1.get(1).getTitle());
								goods_price1.setText("￥"
										+ list1.get(0).getSaleprice());
								goods_price2.setText("￥"
										+ list1.get(1).getSaleprice());

								// The image URL is a fixed base address followed by getPic.
								// loadBitmap shows a cached image or a default picture while the
								// image loads.
								String path1 = "http://www.community-shop.example/"
										+ list1.get(0).getPic();
								if (path1 != null) {
									loadBitmap(path1, goods_image1);
								}
								
								
								String path2 = "http://www.community-shop.example/"
										+ list1.get(1).getPic();
								if (path2 != null) {
									loadBitmap(path2, goods_image2);
								}
							}
						}
					});
				}
			}

			public void getLatestNews(String returnStr,
					final List<Bulletins> list1) {
				// 获取最新动态
				if (returnStr == null) {
					handler.post(new Runnable() {
						public void run() {
							// 如果有数据  显示数据
							if (list1.size() > 0) {
								list2.addAll(list1);
								goods_name11.setText(list1.get(0).getTitle());
								goods_name22.setText(list1.get(1).getTitle());
								goods_price11.setText(list1.get(0).getCdate());
								goods_price22.setText(list1.get(1).getCdate());
							}
						}
					});
				}
			}

		});
	}
	
	private void loadBitmap(String urlStr,ImageView image){
		// A new loader is created for each call, but all loaders share mLruCache.
		AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache, 1,200,200);
		// 从缓存中读取图片
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
		// A cache hit is shown at once. On a miss, the default drawable is shown first and the
		// loader is started with the URL, so the tile is never left holding a stale picture from
		// earlier.
		if (bitmap != null) {   // 如果读取得到图片就显示在控件上
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.main_homepage_default_pic_ad);// 否则显示默认图
			asyncLoader.execute(urlStr);
		}
	}
}
