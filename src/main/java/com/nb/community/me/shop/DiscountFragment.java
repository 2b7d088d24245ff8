/*
 * Shows only the suppliers that have discount categories, one row each with logo, name, up to four
 * discount entries and an expandable hidden section. update filters incoming suppliers into
 * mSuppliers. Once the adapter exists, update also hands the list to ListViewAdapter and refreshes
 * it. initView creates the adapter and replays whatever update stored earlier. The adapter keeps
 * the expanded rows in openSupplier, which the checkbox callback and arrow clicks change and
 * getView reads back when binding a row. Every call to update collapses all rows.
 */
package com.nb.community.me.shop;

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

import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.entity.Supplier;
import com.nb.community.utils.DIOU;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ico.ico.util.Common;
import ico.ico.view.IcoListView;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragment extends MyFragment {
	/**
	 * setContentView must run first, because initView looks up loadingListView inside
	 * frag_discount.
	 */
	public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isSaveStateFlag) {
        setContentView(R.layout.frag_discount);
        
        initView();
    }
	
	public IcoListView mListView;
	public ListViewAdapter mlistViewAdapter;

	public void initView() {
		mListView = (IcoListView) findViewById(R.id.loadingListView);
	    mlistViewAdapter = new ListViewAdapter(mActivity);
	    mListView.setAdapter(mlistViewAdapter);
	    
	    // Passes a copy because update clears mSuppliers before reading its argument; handing over
	    // mSuppliers itself would empty it before filtering. This replays any data given to update
	    // before the view existed.
	    update(new ArrayList<Supplier>(mSuppliers), villageId);
	}
    
    /**
     * Filled by update even when called before initView, so the data is kept until the adapter is
     * created.
     */
    public List<Supplier> mSuppliers = new ArrayList<Supplier>();
	public String villageId;

	/** Keeps only suppliers that have at least one discount category. */
    public void update(List<Supplier> _Suppliers, String _villageId)
    {
    	// Rebuilt from scratch on each call, and a null argument leaves it empty; e.g. of three
    	// suppliers with 2, 0 and null categories only the first is kept.
    	mSuppliers.clear();
    	if (null != _Suppliers) {
			for (int i = 0; i < _Suppliers.size(); i++) {
				if (_Suppliers.get(i).getCategoryQueries() != null && _Suppliers.get(i).getCategoryQueries().size() > 0) {
					mSuppliers.add(_Suppliers.get(i));
				}
			}
		}
    	
    	villageId = _villageId;
    	
    	// Before initView the adapter is null, so only the fields are stored and initView applies
    	// them later.
    	if (mlistViewAdapter != null) {
    		mlistViewAdapter.openSupplier.clear();
    		// The adapter's list is replaced and redrawn through the activity's handler rather
    		// than inline.
    		mActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mlistViewAdapter.setSuppliers(mSuppliers);
					mlistViewAdapter.notifyDataSetChanged();
				}
			});
    	}
    }
    
	/**
	 * Binds Supplier rows to frag_discount_ls_item views and is itself the click and checkbox
	 * listener; each row's ViewHolder is the tag of the row, its arrow layout and its checkbox, so
	 * the shared listeners can find the row's supplier.
	 */
	public static class ListViewAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
	{
	    private LayoutInflater mInflater;
	    public List<Supplier> suppliers = new ArrayList<Supplier>();
	    private Context mContext;
	    /**
	     * Suppliers whose hidden section is expanded; lookups use Supplier's equals, and
	     * onCheckedChanged adds each at most once.
	     */
	    public List<Supplier> openSupplier = new ArrayList<Supplier>();


	    public ListViewAdapter(Context context) {
	    	mContext = context;
	        mInflater = LayoutInflater.from(mContext);
	      
	    }

	    public int getCount() {
	        return null == suppliers?0:suppliers.size();
	    }

	    public Object getItem(int position) {
	        return suppliers.get(position);
	    }

	    /**
	     * The row id is just the position.
	     */
	    public long getItemId(int id) {
	        return id;
	    }


	    @Override
	    public View getView(final int position, View convertView, ViewGroup viewGroup) {
	    	final ViewHolder itemHolder;
	    	View itemView;
	        // A new row inflates the layout, caches its views and wires its listeners once;
	        // recycled rows reuse all of these.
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
	        }
	        else{
	        	itemView = convertView;
	        	itemHolder = (ViewHolder)itemView.getTag();
	        	// A recycled row may still show the previous supplier's sections, so every
	        	// optional part is hidden first and only what the current supplier needs is shown
	        	// again below.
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
	        // Assigned before setChecked below, because changing the checkbox fires
	        // onCheckedChanged, which must read this row's supplier and not the one the recycled
	        // view held.
	        itemHolder.supplier = (Supplier) getItem(position);
	        itemHolder.tv_titie.setText(itemHolder.supplier.getShopName());
	        
	        // Expanded state comes from openSupplier, not from the recycled checkbox, so it
	        // follows the supplier as rows scroll.
	        itemHolder.chk_discount_triangle.setChecked(openSupplier.contains(itemHolder.supplier));
	        if (openSupplier.contains(itemHolder.supplier)) {
	        	itemHolder.layout_hidden_activity.setVisibility(View.VISIBLE);
			}
	        else {
	        	itemHolder.layout_hidden_activity.setVisibility(View.GONE);
			}
	        
	        
	        if (itemHolder.supplier.getCategoryQueries() != null && itemHolder.supplier.getCategoryQueries().size() != 0) {
	        	itemHolder.layout_data.setVisibility(View.VISIBLE);
	        	
	        	// The arrow and count show only with three or more categories; e.g. 5 categories
	        	// shows the arrow and the text "5" followed by the fixed suffix.
	        	if (itemHolder.supplier.getCategoryQueries().size() > 2) {
	        		itemHolder.layout_right.setVisibility(View.VISIBLE);
	        		itemHolder.tv_activity.setText(itemHolder.supplier.getCategoryQueries().size() + "个按钮");
	        	}
	        	
	        	// There are four slots (indexes 0 to 3), so this loop shows at most four
	        	// categories.
	        	for (int i = 0; i < itemHolder.supplier.getCategoryQueries().size() && i < itemHolder.tv_discounts.length; i++) {
					itemHolder.tv_discounts[i].setText(itemHolder.supplier.getCategoryQueries().get(i).getDscription());
					// Content types 0 to 3 each pick a fixed drawable and reveal the slot; any
					// other type leaves the slot hidden even though its text was set.
					switch (itemHolder.supplier.getCategoryQueries().get(i).getContentType()) {
					case 0:
						DIOU.imageLoader.displayImage("drawable://2130837662", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					case 1:
						DIOU.imageLoader.displayImage("drawable://2130837665", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					case 2:
						DIOU.imageLoader.displayImage("drawable://2130837663", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;
					case 3:
						DIOU.imageLoader.displayImage("drawable://2130837664", itemHolder.iv_discounts[i]);
						itemHolder.layout_discounts[i].setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
	        	}
	        }
	        else {
	        	itemHolder.tv_no_data.setVisibility(View.VISIBLE);
			}
	        
	        // The logo loads for every row through a rounded displayer whose radius is
	        // dip2px(mContext, 25) cast to int.
	        DIOU.imageLoader.displayImage(itemHolder.supplier.getSuppLogoUrl(), itemHolder.iv_logo, 
	        		DIOU.aroundShopLogoImageOptionBuilder.displayer(new RoundedBitmapDisplayer((int)Common.dip2px(mContext, 25)))
	        		.build());
	
			// The whole row uses the adapter as its click listener; onClick reads the row's tag,
			// which is its ViewHolder.
			itemView.setOnClickListener(this);
	        return itemView;
	    }

		@Override
		public void onClick(View v) {
			// Every view this listener is attached to carries its row's ViewHolder as tag.
			ViewHolder itemHolder = (ViewHolder) v.getTag();
			switch (v.getId()) {
			
			case R.id.layout_right:
				// Flipping the checkbox goes through onCheckedChanged, which does the expand
				// bookkeeping.
				itemHolder.chk_discount_triangle.setChecked(!itemHolder.chk_discount_triangle.isChecked());
				break;

			// A view whose id is container opens ShopDetailAct for that row's supplier, passing
			// its id as the supplierId extra.
			case R.id.container:
				Intent intent = new Intent();
				intent.putExtra("supplierId", itemHolder.supplier.getSupplierId());
				intent.setClass(mContext, ShopDetailAct.class);
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ViewHolder itemHolder = (ViewHolder) buttonView.getTag();
				// Keeps openSupplier in step with the checkbox; the contains checks make repeated
				// calls harmless.
				if (itemHolder.chk_discount_triangle.isChecked()) {
					itemHolder.layout_hidden_activity.setVisibility(View.VISIBLE);
					if (!openSupplier.contains(itemHolder.supplier)) {
						openSupplier.add(itemHolder.supplier);
					}
				}
				else {
					itemHolder.layout_hidden_activity.setVisibility(View.GONE);
					if (openSupplier.contains(itemHolder.supplier)) {
						openSupplier.remove(itemHolder.supplier);
					}
				}
				// Redrawing makes getView read openSupplier again; the checkbox then gets the
				// state it already has, so no further callback fires.
				notifyDataSetChanged();
		}
		
		public List<Supplier> getSuppliers(){
			return suppliers;
		}
		
		/**
		 * Copies the elements into the adapter's own list; the caller must call
		 * notifyDataSetChanged afterwards, as update does.
		 */
		public void setSuppliers(List<Supplier> _suppliers){
			suppliers.clear();
			suppliers.addAll(_suppliers);
		}
		
		/**
		 * Cached views and the bound supplier for one row; the three arrays hold the four discount
		 * slots.
		 */
		public class ViewHolder{
			public ImageView iv_logo;
			public TextView tv_titie;
			public LinearLayout layout_right;
			public TextView tv_activity; 
			public LinearLayout layout_discounts[] = new LinearLayout[4];
			public TextView tv_discounts[] = new TextView[4];
			public ImageView iv_discounts[] = new ImageView[4];
			public TextView tv_no_data;
			public RelativeLayout layout_data;
			public CheckBox chk_discount_triangle;
			public LinearLayout layout_hidden_activity;
			public Supplier supplier;
			public int position;
			}
	}
}
