// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: what BitmapUtils calls while and
// once a bitmap is loaded; by default it puts the bitmap on the view.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> {

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    /**
     * Config and from are ignored, so no display animation runs, unlike xUtils, which plays the
     * config's animation.
     */
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }
}
