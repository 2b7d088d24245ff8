/*
 * Shows suppliers in a grid: each cell has a logo, the shop name and a badge that is visible only
 * for top-level suppliers, and tapping a cell opens ShopDetailAct with that supplier's id. update
 * may be called before the view exists, so it stores the list and village id in fields, and
 * initView replays them once the grid and adapter are built. The adapter reads the shared
 * suppliers field directly, so storing a new list and notifying the adapter is how the grid
 * refreshes.
 */
package com.nb.community.me.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.entity.Supplier;
import com.nb.community.utils.DIOU;

import ico.ico.util.Common;
import ico.ico.view.IcoGridView;

import java.util.List;

public class AllStoreFragment extends MyFragment {
	public MyGridViewAdapter myGridViewAdapter;
	/**
	 * Null until update is first called; getCount treats null as an empty grid.
	 */
	public List<Supplier> suppliers;
	public String villageId;
	public IcoGridView mGridView;

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean isSaveStateFlag) {
		setContentView(R.layout.frag_allstores);
		initView();
	}

	public void initView() {
		mGridView = (IcoGridView) findViewById(R.id.gv_allstores);
		myGridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(myGridViewAdapter);
		// Replays whatever update stored before the view was created; with a null list the grid
		// simply shows nothing.
		update(suppliers, villageId);
	}

	public void update(List<Supplier> suppliers, String villageId) {
		// Before initView the adapter is null, so an early call only stores the data.
		this.suppliers = suppliers;
		this.villageId = villageId;
		// The refresh is posted through the activity handler so it runs on that handler's thread.
		if (myGridViewAdapter != null)
			mActivity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					myGridViewAdapter.notifyDataSetChanged();
				}
			});
	}

	public class MyGridViewAdapter extends BaseAdapter implements View.OnClickListener {

		public float height;

		/**
		 * Worked example: on a 1080 px wide screen itemWidth is 540; if dip2px gives 60 for 20dp,
		 * the height is (540 - 60) / 136 * 93 ≈ 328.2, later cut to 328 px.
		 */
		public MyGridViewAdapter() {
			float itemWidth = Common.getScreenWidth(mActivity) / 2;
			// image height keeps a 136:93 aspect ratio of the item width minus padding
			height = (itemWidth - Common.dip2px(mActivity, 20)) / 136 * 93;
		}

		@Override
		public int getCount() {
			return suppliers == null ? 0 : suppliers.size();
		}

		@Override
		public Object getItem(int position) {
			// Assumes a non-null list; getView only asks for positions below getCount, which is 0
			// for a null list.
			return suppliers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.frag_allstores_gvitem, null);
				holder = new ViewHolder();
				holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				holder.img_tuijian = (ImageView) convertView.findViewById(R.id.img_tuijian);
				holder.tv_storeName = (TextView) convertView
						.findViewById(R.id.tv_storeName);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_bg
						.getLayoutParams();
				// The height is set only when a cell is first inflated; recycled cells keep the
				// layout params they already carry.
				if (layoutParams.height != height) {
					layoutParams.height = (int) height;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The supplier is kept on the holder so onClick can recover it from the view's tag.
			holder.supplier = (Supplier) getItem(position);
			holder.tv_storeName.setText(holder.supplier.getShopName());
			if(holder.supplier.isTopLevel()){
				holder.img_tuijian.setVisibility(View.VISIBLE);
			}else{
				holder.img_tuijian.setVisibility(View.GONE);
			}
			DIOU.imageLoader.displayImage(holder.supplier.getSuppLogoUrl(),
					holder.iv_bg, DIOU.shopImageOption);
			// The adapter itself is every cell's listener; onClick acts only when the clicked
			// view's id is R.id.container, so it depends on the item layout's root having that id.
			convertView.setOnClickListener(this);
			return convertView;
		}

		public class ViewHolder {
			public Supplier supplier;
			public LinearLayout lLayout_storeBg;
			public TextView tv_storeName;
			public ImageView iv_bg;
			public ImageView img_tuijian;
		}

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			switch (v.getId()) {
			case R.id.container:
				Intent intent = new Intent();
				intent.putExtra("supplierId", holder.supplier.getSupplierId());
				intent.setClass(getActivity(), ShopDetailAct.class);
				startActivity(intent);
				break;
			}
		}
	}
}
