/*
 * Loads network images into ImageViews through the shared xUtils BitmapUtils instance from
 * BitmapHelp, which is configured at construction with loading and failure placeholders and
 * RGB_565 decoding. A display that goes ahead passes the view and URL to BitmapUtils together with
 * a SimpleBitmapLoadCallBack. That callback's completion hook shows the bitmap with a half-second
 * fade-in from transparent. The BitmapUtils object is shared, so placeholder changes made here
 * also affect every other holder of that instance.
 */
package com.nb.community.property.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nb.community.property.azeutil.BitmapHelp;

public class ShowNetworkBitmap {

    private BitmapUtils bitmapUtils;

    public BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    /** 透明 */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            android.R.color.transparent);

    /**
     * RGB_565 uses two bytes per pixel instead of four, so a 1000x1000 image takes about 2 MB
     * rather than 4 MB, at the cost of the alpha channel.
     */
    private void init(Context context, int defaultImage, int faildedImage) {
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(defaultImage);
        bitmapUtils.configDefaultLoadFailedImage(faildedImage);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    public ShowNetworkBitmap(Context context, int defaultImage, int faildedImage) {
        init(context, defaultImage, faildedImage);
    }

    /**
     * Progress updates are ignored and only completion is customised, so the loading placeholder
     * stays until the bitmap arrives.
     */
    public class SimpleBitmapLoadCallBack extends
            DefaultBitmapLoadCallBack<ImageView> {
        private final ImageView holder;

        public SimpleBitmapLoadCallBack(ImageView holder) {
            this.holder = holder;

        }

        @Override
        public void onLoading(ImageView container, String uri,
                              BitmapDisplayConfig config, long total, long current) {
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
        }

    }

    /**
     * A null or empty URL is skipped, leaving the view's visibility and image as they were;
     * otherwise the view is made visible before loading.
     */
    public void defaultDisplay(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            bitmapUtils.display(imageView, url, new SimpleBitmapLoadCallBack(
                    imageView));
        }

    }

    public void defaultDisplay2(ImageView imageView, String url) {
        // Unlike defaultDisplay there is no empty check, and the concatenation turns a null url
        // into the string "null", which is then requested like any other URI.
        bitmapUtils.display(imageView, "" + url, new SimpleBitmapLoadCallBack(
                imageView));
    }

    /**
     * One resource serves as both the loading and the failure image, and it stays configured on
     * the shared instance for all later displays.
     */
    public void defaultDisplay3(int defaultid, ImageView imageView, String url) {
        bitmapUtils.configDefaultLoadingImage(defaultid);
        bitmapUtils.configDefaultLoadFailedImage(defaultid);
        defaultDisplay2(imageView, url);
    }

    /**
     * 渐显图片
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        // The transparent drawable is the first layer, so startTransition cross-fades from nothing
        // to the bitmap over 500 ms.
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)});
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
}
