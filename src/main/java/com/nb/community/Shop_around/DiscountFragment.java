/*
 * Lists only the suppliers that have at least one category query. Each row shows a logo, a shop
 * name, up to four discount lines with type icons, and a section that a checkbox expands or
 * collapses. update filters the incoming list into mSuppliers, clears the expanded set, and posts
 * a task that copies the result into the adapter's own list and refreshes it. Which rows are
 * expanded is tracked in openSupplier by supplier rather than by view, so it survives view
 * recycling but is reset on every update. Tapping a row opens ShopDetailAct for that supplier.
 */
package com.nb.community.Shop_around;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.MyFragment;
import com.nb.community.R;
import com.nb.community.entity.Supplier;
import com.nb.community.utils.DIOU;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ico.ico.util.Common;
import ico.ico.view.IcoListView;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragment extends MyFragment {

	/**
	 * The same list instance is reused; update clears and refills it in place.
	 */
	public List<Supplier> mSuppliers = new ArrayList<Supplier>();
	public String villageId;

	public ListViewAdapter mlistViewAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView != null && isSaveStateFlag()) {
			onStart();
			onResume();
		} else {
			contentView = inflater.inflate(R.layout.frag_discount, container, false);
			initView();
		}
		return contentView;
	}

	public IcoListView mListView;

	public void initView() {
		mListView = (IcoListView) findViewById(R.id.loadingListView);
		mlistViewAdapter = new ListViewAdapter(mActivity);
		mListView.setAdapter(mlistViewAdapter);
		// A copy is passed because update clears mSuppliers before reading its argument; passing
		// mSuppliers itself would empty it first and drop every stored supplier.
		update(new ArrayList<Supplier>(mSuppliers), villageId);
	}

	public void update(List<Supplier> _Suppliers, String _villageId) {
		mSuppliers.clear();
		if (_Suppliers != null) {
			Supplier supplier;
			for (int i = 0; i < _Suppliers.size(); i++) {
				supplier = _Suppliers.get(i);
				// Filter step, for example: A with 2 queries, B with null and C with 0 leave only
				// A.
				if (supplier.getCategoryQueries() != null && supplier.getCategoryQueries().size() > 0) {
					mSuppliers.add(supplier);
				}
			}
		}
		villageId = _villageId;
		if (mlistViewAdapter != null) {
			// The expanded set is cleared right away, while the supplier list is swapped later on
			// the handler thread.
			mlistViewAdapter.openSupplier.clear();
			((MyFragActivity)mActivity).handler.post(new Runnable() {
				
				@Override
				public void run() {
					// setSuppliers copies into the adapter's own list, so later changes to
					// mSuppliers do not show until the next update.
					mlistViewAdapter.setSuppliers(mSuppliers);
					mlistViewAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	// 继承BaseAdapter之后，listview会自动调用getView方法，来实现填充listview
	public static class ListViewAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		/**
		 * One holder per row view; position and supplier are overwritten on each getView.
		 */
		public class ViewHolder {
			public Supplier supplier;
			public int position;
			public TextView tv_titie;
			public CheckBox chk_discount_triangle;
			public LinearLayout layout_discounts[] = new LinearLayout[4];
			public TextView tv_discounts[] = new TextView[4];
			public ImageView iv_discounts[] = new ImageView[4];
			public ImageView iv_logo;
			public TextView tv_no_data;
			public RelativeLayout layout_data;
			public LinearLayout layout_right;
			public TextView tv_activity;
			public LinearLayout layout_hidden_activity;
		}

		private LayoutInflater mInflater;
		private Context mContext;
		public List<Supplier> suppliers = new ArrayList<Supplier>();
		/**
		 * Suppliers whose hidden section is expanded; contains and remove rely on Supplier
		 * equality.
		 */
		public List<Supplier> openSupplier = new ArrayList<Supplier>();

		public ListViewAdapter(Context _context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mContext = _context;
			mInflater = LayoutInflater.from(mContext);
		}

		// 获取行数
		@Override
		public int getCount() {
			return suppliers == null ? 0 : suppliers.size();
		}

		// 获取指定行对象
		@Override
		public Object getItem(int position) {
			return suppliers.get(position);
		}

		// 获取行id
		@Override
		public long getItemId(int id) {
			return id;
		}

		// 获取每行的组件
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			View itemView;
			ViewHolder itemHolder;
			// Listeners and tags are attached only at inflation. The holder is tagged on the row,
			// on layout_right and on the checkbox, so every handler can reach it.
			if (convertView == null) {
				itemView = mInflater.inflate(R.layout.frag_discount_ls_item, null);
				itemHolder = new ViewHolder();
				itemHolder.iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
				itemHolder.tv_titie = (TextView) itemView.findViewById(R.id.tv_titie);
				itemHolder.layout_discounts[0] = (LinearLayout) itemView.findViewById(R.id.layout_discount_0);
				itemHolder.layout_discounts[1] = (LinearLayout) itemView.findViewById(R.id.layout_discount_1);
				itemHolder.layout_discounts[2] = (LinearLayout) itemView.findViewById(R.id.layout_discount_2);
				itemHolder.layout_discounts[3] = (LinearLayout) itemView.findViewById(R.id.layout_discount_3);
				itemHolder.tv_discounts[0] = (TextView) itemView.findViewById(R.id.tv_discount_0);
				itemHolder.tv_discounts[1] = (TextView) itemView.findViewById(R.id.tv_discount_1);
				itemHolder.tv_discounts[2] = (TextView) itemView.findViewById(R.id.tv_discount_2);
				itemHolder.tv_discounts[3] = (TextView) itemView.findViewById(R.id.tv_discount_3);
				itemHolder.iv_discounts[0] = (ImageView) itemView.findViewById(R.id.iv_discount_0);
				itemHolder.iv_discounts[1] = (ImageView) itemView.findViewById(R.id.iv_discount_1);
				itemHolder.iv_discounts[2] = (ImageView) itemView.findViewById(R.id.iv_discount_2);
				itemHolder.iv_discounts[3] = (ImageView) itemView.findViewById(R.id.iv_discount_3);
				itemHolder.tv_no_data = (TextView) itemView.findViewById(R.id.tv_no_data);
				itemHolder.layout_data = (RelativeLayout) itemView.findViewById(R.id.layout_data);
				itemHolder.layout_right = (LinearLayout) itemView.findViewById(R.id.layout_right);
				itemHolder.layout_right.setOnClickListener(this);
				itemHolder.tv_activity = (TextView) itemView.findViewById(R.id.tv_activity);
				itemHolder.chk_discount_triangle = (CheckBox) itemView.findViewById(R.id.chk_discount_triangle);
				itemHolder.chk_discount_triangle.setOnCheckedChangeListener(this);
				itemHolder.layout_hidden_activity = (LinearLayout) itemView.findViewById(R.id.layout_hidden_activity);

				itemView.setTag(itemHolder);
				itemHolder.layout_right.setTag(itemHolder);
				itemHolder.chk_discount_triangle.setTag(itemHolder);
			} else {
				itemView = convertView;
				itemHolder = (ViewHolder) itemView.getTag();
				// A recycled row first hides every optional section; the code below then shows
				// only what the new supplier needs, so no stale sections remain from the previous
				// one.
				itemHolder.tv_no_data.setVisibility(View.GONE);
				itemHolder.layout_data.setVisibility(View.GONE);
				itemHolder.layout_right.setVisibility(View.GONE);
				itemHolder.layout_hidden_activity.setVisibility(View.GONE);
				itemHolder.layout_discounts[0].setVisibility(View.GONE);
				itemHolder.layout_discounts[1].setVisibility(View.GONE);
				itemHolder.layout_discounts[2].setVisibility(View.GONE);
				itemHolder.layout_discounts[3].setVisibility(View.GONE);
			}

			itemHolder.position = position;
			itemHolder.supplier = (Supplier) getItem(position);
			itemHolder.tv_titie.setText(itemHolder.supplier.getShopName());
			// The supplier is assigned before setChecked, so if the state changes and
			// onCheckedChanged fires, it acts on this row's supplier. Because the value matches
			// openSupplier, that listener leaves the set unchanged.
			itemHolder.chk_discount_triangle.setChecked(openSupplier.contains(itemHolder.supplier));
			if (openSupplier.contains(itemHolder.supplier)) {
				itemHolder.layout_hidden_activity.setVisibility(View.VISIBLE);
			} else {
				itemHolder.layout_hidden_activity.setVisibility(View.GONE);
			}
			if (itemHolder.supplier.getCategoryQueries() != null && itemHolder.supplier.getCategoryQueries().size() != 0) {
				itemHolder.layout_data.setVisibility(View.VISIBLE);
				// The expand toggle appears only above two queries. For example, 5 queries show
				// "5个按钮" and fill all four discount slots.
				if (itemHolder.supplier.getCategoryQueries().size() > 2) {
					itemHolder.layout_right.setVisibility(View.VISIBLE);
					itemHolder.tv_activity.setText(itemHolder.supplier.getCategoryQueries().size() + "个按钮");
				}
				// Only four discount slots exist, so at most the first four queries are shown.
				for (int i = 0; i < itemHolder.supplier.getCategoryQueries().size() && i < itemHolder.tv_discounts.length; i++) {
					itemHolder.tv_discounts[i].setText(((Supplier.CategoryQuery) itemHolder.supplier.getCategoryQueries().get(i)).getDscription());
					// 按优惠类型显示对应图标
					switch (((Supplier.CategoryQuery) itemHolder.supplier.getCategoryQueries().get(i)).getContentType()) {
					case 0:
						DIOU.imageLoader.displayImage("drawable://2130837892", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					case 1:
						DIOU.imageLoader.displayImage("drawable://2130837895", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					case 2:
						DIOU.imageLoader.displayImage("drawable://2130837893", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					case 3:
						DIOU.imageLoader.displayImage("drawable://2130837894", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					// Unknown content types leave the slot hidden even though its text was set
					// above.
					default:
						break;
					}
				}
			} else {
				itemHolder.tv_no_data.setVisibility(View.VISIBLE);
			}
			// The logo is drawn with a 25dp corner radius converted to pixels, and new options are
			// built from the shared builder on every call.
			DIOU.imageLoader.displayImage(itemHolder.supplier.getSuppLogoUrl(), itemHolder.iv_logo, DIOU.aroundShopLogoImageOptionBuilder.displayer(new RoundedBitmapDisplayer((int) Common.dip2px(mContext, 25))).build());
			// The row's own click is routed through onClick by view id, as are the layout_right
			// clicks.
			itemView.setOnClickListener(this);
			return itemView;
		}

		@Override
		public void onClick(View view) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			switch (view.getId()) {
			case R.id.layout_right:
				// Only the checkbox is toggled here; onCheckedChanged then updates the section and
				// openSupplier.
				viewHolder.chk_discount_triangle.setChecked(!viewHolder.chk_discount_triangle.isChecked());
				break;
			case R.id.container:
				Intent intent = new Intent();
				intent.putExtra("supplierId", viewHolder.supplier.getSupplierId());
				intent.setClass(mContext, ShopDetailAct.class);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ViewHolder viewHolder = (ViewHolder) buttonView.getTag();
			if (viewHolder.chk_discount_triangle.isChecked()) {
				viewHolder.layout_hidden_activity.setVisibility(View.VISIBLE);
				if (!openSupplier.contains(viewHolder.supplier)) {
					openSupplier.add(viewHolder.supplier);
				}
			} else {
				viewHolder.layout_hidden_activity.setVisibility(View.GONE);
				if (openSupplier.contains(viewHolder.supplier)) {
					openSupplier.remove(viewHolder.supplier);
				}
			}
			notifyDataSetChanged();
		}

		public List<Supplier> getSuppliers() {
			return suppliers;
		}

		public void setSuppliers(List<Supplier> _suppliers) {
			// The list instance is kept and refilled, so _suppliers must not be null.
			suppliers.clear();
			suppliers.addAll(_suppliers);
		}

	}
}
