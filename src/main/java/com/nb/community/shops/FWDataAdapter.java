/*
 * Adapts a list of category beans to grid cells, each showing a picture and a title. The list
 * given to the constructor is held by reference, so its owner changes it and then calls
 * notifyDataSetChanged to refresh the grid. A picture comes from the shared LRU cache when
 * present. Otherwise a default picture is shown while an async loader fetches the URL.
 */
package com.nb.community.shops;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.shop.AsyncImageLoader;
import com.nb.community.shop.LruCacheManager;
import com.nb.community.webserver.bean.CategoryListBean;

import java.util.List;

public class FWDataAdapter extends BaseAdapter {

	private List<CategoryListBean> mData;
	Context mContext;
	private LruCache<String, Bitmap> mLruCache;

	public FWDataAdapter(final Context context, List<CategoryListBean> mdata) {
		this.mContext = context;
		mData = mdata;
		mLruCache = LruCacheManager.getLruCache();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh cell on each call without reading convertView, and stores the holder as
		// the view's tag.
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(mContext, R.layout.fw_layout_list_item, null);
		holder.mImage = (ImageView) view.findViewById(R.id.fw_image);
		holder.mCommditeName = (TextView) view.findViewById(R.id.fw_name);
		view.setTag(holder);
		CategoryListBean temp = mData.get(position);
		// The image URL is the server base address followed by the bean's relative picture path.
		String img_url = "http://www.shop-server.example/" + temp.getPic();
		if (img_url != null) {
			loadBitmap(img_url, holder.mImage);
		}
		holder.mCommditeName.setText(temp.getTitle());
		return view;
	}

	public final class ViewHolder {
		public ImageView mImage;
		public TextView mCommditeName;
	}

	private void loadBitmap(final String urlStr, final ImageView image) {
		AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache, 1, 200, 200);
		Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// The default picture is set first, so the cell has an image while the loader fetches
			// the real one.
			image.setImageResource(R.drawable.main_homepage_default_pic_ad);
			asyncLoader.execute(new String[] { urlStr });
		}
	}
}
