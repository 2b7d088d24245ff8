/*
 * Downloads the picture whose URL is the first argument to execute and buffers the whole body. It
 * decodes the body once for its size only, then again with a sample factor, and stores a decoded
 * bitmap in the LruCache under that URL. onPostExecute then puts the bitmap on the view on the
 * main thread. getBitmapFromMemoryCache reads the same cache with the same key, so a caller can
 * check for a hit before starting a task, and each task instance runs only once.
 */
package com.nb.community.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one picture from its URL off the main thread, shrunk to about width x height, keeps it in
 * the cache and shows it: mode 1 as the image, mode 2 as the background.
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private LruCache<String, Bitmap> lruCache;
	/**
	 * Only 1 selects setImageBitmap; every other value, 0 included, sets the picture as the
	 * background drawable.
	 */
	private int mode;
	/**
	 * Target size in pixels for the sample factor; width and height must both be non-zero, because
	 * doInBackground divides the picture's size by them.
	 */
	private int width;
	private int height;

	public AsyncImageLoader(ImageView imageView, LruCache<String, Bitmap> lruCache, int mode, int width, int height) {
		this.imageView = imageView;
		this.lruCache = lruCache;
		this.mode = mode;
		this.width = width;
		this.height = height;
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		return lruCache.get(url);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// The loop stops when read returns -1 at the end of the stream; the whole body is kept
			// in memory because it is decoded twice.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// The smaller ratio is used, so neither side ends up below the target: a 1600x1200
			// picture for 400x400 gives min(4, 3) = 3, and a picture smaller than the target gives
			// 0, which is raised to 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// A body that is not a picture decodes to null; it is not cached, and onPostExecute
			// then leaves the view as it was.
			if (bitmap != null) {
				lruCache.put(params[0], bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (mode == 1) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		}
	}
}
