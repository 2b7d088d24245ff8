// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: the settings one display runs with.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

    private final int loadingImage;
    private final int loadFailedImage;
    private final Bitmap.Config bitmapConfig;

    public BitmapDisplayConfig(int loadingImage, int loadFailedImage, Bitmap.Config bitmapConfig) {
        this.loadingImage = loadingImage;
        this.loadFailedImage = loadFailedImage;
        this.bitmapConfig = bitmapConfig;
    }

    public int getLoadingImage() {
        return loadingImage;
    }

    public int getLoadFailedImage() {
        return loadFailedImage;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }
}
