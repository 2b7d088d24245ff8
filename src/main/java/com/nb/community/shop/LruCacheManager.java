/*
 * getLruCache builds the cache once under the class lock and gives every caller the same instance,
 * so all loaders built with it share entries.
 */
package com.nb.community.shop;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The one picture cache of the shop screens: an eighth of the memory the app may use, counted in
 * kilobytes.
 */
public class LruCacheManager {

	private static LruCache<String, Bitmap> mLruCache;

	public static synchronized LruCache<String, Bitmap> getLruCache() {
		if (mLruCache == null) {
			// The limit in kilobytes: with a 64 MB heap limit this is 65536, and the budget is
			// 65536 / 8 = 8192 KB.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			mLruCache = new LruCache<String, Bitmap>(maxMemory / 8) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Must use the same unit as the budget; a bitmap under 1 KB counts as 0.
					return bitmap.getByteCount() / 1024;
				}
			};
		}
		return mLruCache;
	}
}
