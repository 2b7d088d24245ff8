// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: shows a picture from a URL or a
// local path in a view, handing the loading and caching to universal-image-loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class BitmapUtils {

    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(loadFailedImage)
                .showImageOnFail(loadFailedImage)
                .bitmapConfig(bitmapConfig)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        callBack.onLoadCompleted(container, uri, bitmap, config, from(loadedFrom));
                    }
                })
                .build();
        ImageAware aware = container instanceof ImageView ? new ImageViewAware((ImageView) container)
                : new NonViewAware(new ImageSize(container.getWidth(), container.getHeight()), ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(toUri(uri), aware, options, null, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                callBack.onLoading(container, uri, config, total, current);
            }
        });
    }

    /** A local file path becomes a file:// URI, the form the loader reads files in. */
    private static String toUri(String uri) {
        return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
    }

    private static BitmapLoadFrom from(LoadedFrom loadedFrom) {
        switch (loadedFrom) {
            case MEMORY_CACHE:
                return BitmapLoadFrom.MEMORY_CACHE;
            case DISC_CACHE:
                return BitmapLoadFrom.DISK_CACHE;
            default:
                return BitmapLoadFrom.URI;
        }
    }
}
