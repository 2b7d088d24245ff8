/*
 * Builds a grid of shop category buttons plus a search bar. onCreateView inflates the layout and
 * passes it to initView, which attaches one click listener to each of these views. Each category
 * listener writes a name and an id string into InterObj through its static setters, then starts
 * GoodsListActivity, so the chosen category reaches that screen through shared state rather than
 * as Intent extras. The search bar instead opens SearchGoodsListActivity. The lifecycle overrides
 * only forward to the superclass.
 */
package com.nb.community.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nb.community.R;
import com.nb.community.goods.GoodsListActivity;
import com.nb.community.goods.SearchGoodsListActivity;
import com.nb.community.utils.InterObj;

/**
 * Holds no category data of its own; each name and id pair exists only as string literals inside
 * its listener.
 */
public class ShopsFragment extends Fragment{
	private Handler handler=new Handler();
	/**
	 * Button fields are named after their view ids, so mButton3 holds R.id.btn_shop3; all are
	 * assigned in initView and are not read again after their listeners are set.
	 */
	private Button mButton3,mButton6,mButton8,mButton11,mButton18,mButton21;
	private Button mButton23,mButton26,mButton33,mButton36,mButton39,mButton45;
	private Button mButton48,mButton53,mButton56,mButton58,mButton61,mButton67;
	private Button mButton70,mButton73,mButton78,mButton81,mButton84,mButton87;
	private Button mButton93,mButton96;
	private FrameLayout shops_search_top;//搜索框
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.home_shop_activity, container, false);  
		return initView(view);
	}
	
	/**
	 * Looks up each view by id, attaches its listener and returns the same view, so onCreateView
	 * can hand it straight back. Every id used here must exist in home_shop_activity, because each
	 * findViewById result is dereferenced with no null check. Calling this again on the same view
	 * replaces the earlier listeners.
	 */
	public View initView(View view) {
		shops_search_top=(FrameLayout) view.findViewById(R.id.shops_search_top);
        shops_search_top.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The Intent carries no extras, so the search screen gets nothing from this
				// fragment.
				Intent intent=new Intent(getActivity(),SearchGoodsListActivity.class);
				startActivity(intent);
			}
		});
        
		mButton3=(Button) view.findViewById(R.id.btn_shop3);
		mButton3.setOnClickListener(new OnClickListener() {
			// Both setters run before startActivity, so the pair is already in InterObj when
			// GoodsListActivity is launched. The id is passed as a String, not a number.
			public void onClick(View v) {
				//元素传值
				InterObj.setIntentCommodityClassName("米面杂粮");
				InterObj.setIntentCommodityClassId("131");
				//页面跳转
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// Each following button repeats the same three steps with its own pair. Because the values
		// sit in shared state, a later tap overwrites the pair left by an earlier one, and only
		// the most recent pair is held.
		mButton6=(Button) view.findViewById(R.id.btn_shop6);
		mButton6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("食用油");
				InterObj.setIntentCommodityClassId("132");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton8=(Button) view.findViewById(R.id.btn_shop8);
		mButton8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("厨房调味");
				InterObj.setIntentCommodityClassId("133");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton11=(Button) view.findViewById(R.id.btn_shop11);
		mButton11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("南北干货");
				InterObj.setIntentCommodityClassId("134");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton18=(Button) view.findViewById(R.id.btn_shop18);
		mButton18.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("根茎类");
				InterObj.setIntentCommodityClassId("135");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// Listeners are not registered in button-number order: btn_shop26 gets id "136" and
		// btn_shop21, set up next, gets "137". The id depends only on which listener a view
		// receives, not on the number in its name.
		mButton26=(Button) view.findViewById(R.id.btn_shop26);
		mButton26.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("菌菇类");
				InterObj.setIntentCommodityClassId("136");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton21=(Button) view.findViewById(R.id.btn_shop21);
		mButton21.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("叶菜类");
				InterObj.setIntentCommodityClassId("137");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton23=(Button) view.findViewById(R.id.btn_shop23);
		mButton23.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("葱姜蒜辣椒");
				InterObj.setIntentCommodityClassId("138");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton39=(Button) view.findViewById(R.id.btn_shop39);
		mButton39.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("豆角类");
				InterObj.setIntentCommodityClassId("139");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// The literals go from "139" to "141" here; nothing computes or checks the sequence, and
		// each button just carries the string it was given.
		mButton36=(Button) view.findViewById(R.id.btn_shop36);
		mButton36.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("腌制类");
				InterObj.setIntentCommodityClassId("141");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton33=(Button) view.findViewById(R.id.btn_shop33);
		mButton33.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("茄果类");
				InterObj.setIntentCommodityClassId("142");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton48=(Button) view.findViewById(R.id.btn_shop48);
		mButton48.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("国内水果");
				InterObj.setIntentCommodityClassId("143");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton45=(Button) view.findViewById(R.id.btn_shop45);
		mButton45.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("进口水果");
				InterObj.setIntentCommodityClassId("144");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// A tap on btn_shop53 sets name 冷鲜猪肉 and id "145", then opens the same list screen as
		// every other category button.
		mButton53=(Button) view.findViewById(R.id.btn_shop53);
		mButton53.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("冷鲜猪肉");
				InterObj.setIntentCommodityClassId("145");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton61=(Button) view.findViewById(R.id.btn_shop61);
		mButton61.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("家禽");
				InterObj.setIntentCommodityClassId("146");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton56=(Button) view.findViewById(R.id.btn_shop56);
		mButton56.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("牛羊肉");
				InterObj.setIntentCommodityClassId("147");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton58=(Button) view.findViewById(R.id.btn_shop58);
		mButton58.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("蛋");
				InterObj.setIntentCommodityClassId("148");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton67=(Button) view.findViewById(R.id.btn_shop67);
		mButton67.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("海鲜");
				InterObj.setIntentCommodityClassId("149");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton73=(Button) view.findViewById(R.id.btn_shop73);
		mButton73.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("虾贝蟹");
				InterObj.setIntentCommodityClassId("150");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton70=(Button) view.findViewById(R.id.btn_shop70);
		mButton70.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("河鲜");
				InterObj.setIntentCommodityClassId("151");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// btn_shop81 carries "153" while btn_shop84, set up later, carries "152", so the order in
		// which listeners are set up does not follow the id order either.
		mButton81=(Button) view.findViewById(R.id.btn_shop81);
		mButton81.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("冷冻面点");
				InterObj.setIntentCommodityClassId("153");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// Tracing one tap: btn_shop78 sets name 酱油 and id "122" in InterObj, then opens
		// GoodsListActivity in the same way as the rest.
		mButton78=(Button) view.findViewById(R.id.btn_shop78);
		mButton78.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("酱油");
				InterObj.setIntentCommodityClassId("122");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton84=(Button) view.findViewById(R.id.btn_shop84);
		mButton84.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("豆制品");
				InterObj.setIntentCommodityClassId("152");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// btn_shop93 gets "156" while btn_shop87 and btn_shop96 below get "154" and "155"; the
		// mapping is fixed per view, not derived from position.
		mButton93=(Button) view.findViewById(R.id.btn_shop93);
		mButton93.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("洗衣液");
				InterObj.setIntentCommodityClassId("156");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton87=(Button) view.findViewById(R.id.btn_shop87);
		mButton87.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("冷冻加工");
				InterObj.setIntentCommodityClassId("154");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		mButton96=(Button) view.findViewById(R.id.btn_shop96);
		mButton96.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterObj.setIntentCommodityClassName("纸巾");
				InterObj.setIntentCommodityClassId("155");
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				startActivity(intent);
			}
		});
		// This is the view inflated in onCreateView, now with every listener attached.
		return view;
	}

	
	/**
	 * Forwards to the superclass only; no reference to the activity is kept, since listeners call
	 * getActivity() when clicked.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Nothing is saved on pause, because the selected category lives in InterObj rather than in
	 * this fragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
	}

	/**
	 * Nothing is refreshed on resume; the listeners set in initView stay attached for the life of
	 * the view.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	
}
