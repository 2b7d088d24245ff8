/*
 * Shows suppliers as store tiles in a grid. Each image's height is sized from half the screen
 * width. A caller passes a supplier list and village id to update, which stores them and, once the
 * adapter exists, posts a refresh to the hosting activity's handler. initView replays update with
 * the stored fields, so data handed over before the view was built appears on first inflation. The
 * adapter reads the fragment's suppliers field directly, and tapping a tile opens ShopDetailAct
 * with that supplier's id.
 */
package com.nb.community.Shop_around;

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

import com.nb.community.MyFragActivity;
import com.nb.community.MyFragment;
import com.nb.community.R;
import com.nb.community.entity.Supplier;
import com.nb.community.utils.DIOU;

import ico.ico.util.Common;
import ico.ico.view.IcoGridView;

import java.util.List;

public class AllStoreFragment extends MyFragment {

	public IcoGridView mGridView;
	public MyGridViewAdapter myGridViewAdapter;
	public List<Supplier> suppliers;
	public String villageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When a retained contentView is reused, start and resume are replayed and initView is
		// skipped, so the existing grid and adapter are kept.
		if (contentView != null && isSaveStateFlag()) {
			onStart();
			onResume();
		} else {
			contentView = inflater.inflate(R.layout.frag_allstores, container, false);
			initView();
		}
		return contentView;
	}

	public void initView() {
		mGridView = (IcoGridView) findViewById(R.id.gv_allstores);
		myGridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(myGridViewAdapter);
		// Values set through update before the view existed are applied here.
		update(suppliers, villageId);
	}

	/**
	 * The list reference is stored as is, and the adapter reads this same field, so a null list
	 * simply yields a count of zero.
	 */
	public void update(List<Supplier> _Suppliers, String _villageId) {
		suppliers = _Suppliers;
		villageId = _villageId;
		// Before initView runs, the adapter is null, so only the fields are stored and no refresh
		// is posted.
		if (myGridViewAdapter != null) {
			((MyFragActivity)mActivity).handler.post(new Runnable() {
				
				@Override
				public void run() {
					myGridViewAdapter.notifyDataSetChanged();						
				}
			});
		}
	}

	public class MyGridViewAdapter extends BaseAdapter implements View.OnClickListener {

		public float height;

		public MyGridViewAdapter() {
			float imgWidth = Common.getScreenWidth(mActivity) / 2;
			// Keeps a 136:93 ratio. For example, a screen width of 1080 and a dip2px result of 60
			// give (540 - 60) / 136 * 93 ≈ 328.2, which is truncated to 328 below.
			height = (imgWidth - Common.dip2px(mActivity, 20)) / 136 * 93;
		}

		public class ViewHolder {
			public Supplier supplier;
			public ImageView iv_bg;
			public ImageView img_tuijian;
			public TextView tv_storeName;
			public LinearLayout lLayout_storeBg;
		}

		@Override
		public int getCount() {
			return suppliers == null ? 0 : suppliers.size();
		}

		@Override
		public Object getItem(int position) {
			return suppliers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// The holder is built once per inflated view and kept as its tag; recycled views fetch
			// it back instead of looking up children again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.frag_allstores_gvitem, null);
				viewHolder = new ViewHolder();

				viewHolder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				viewHolder.img_tuijian = (ImageView) convertView.findViewById(R.id.img_tuijian);
				viewHolder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);

				// 按比例调整 iv_bg 的高度
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_bg.getLayoutParams();
				if (layoutParams.height != height) {
					layoutParams.height = (int) height;
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The supplier is kept in the holder so onClick can reach it through the view's tag.
			viewHolder.supplier = (Supplier) getItem(position);
			viewHolder.tv_storeName.setText(viewHolder.supplier.getShopName());
			// Visibility is set in both branches because a recycled view keeps whatever state the
			// previous supplier left.
			if (viewHolder.supplier.isTopLevel()) {
				viewHolder.img_tuijian.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_tuijian.setVisibility(View.GONE);
			}
			DIOU.imageLoader.displayImage(viewHolder.supplier.getSuppLogoUrl(), viewHolder.iv_bg, DIOU.shopImageOption);

			// The adapter is the shared click handler; it finds the tapped tile's holder through
			// the tag set above.
			convertView.setOnClickListener(MyGridViewAdapter.this);
			return convertView;
		}

		@Override
		public void onClick(View view) {
			ViewHolder h = (ViewHolder) view.getTag();
			switch (view.getId()) {
			// Only a view with the container id starts the detail screen; any other id is ignored.
			case R.id.container:
				Intent intent = new Intent();
				intent.putExtra("supplierId", h.supplier.getSupplierId());
				intent.setClass(getActivity(), ShopDetailAct.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

}
