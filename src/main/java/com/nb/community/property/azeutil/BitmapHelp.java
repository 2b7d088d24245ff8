/*
 * Lazily creates one process-wide BitmapUtils and returns it on every call; only the context from
 * the first call is used, and later contexts are ignored.
 */
package com.nb.community.property.azeutil;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
    private static BitmapUtils bitmapUtils;

    private BitmapHelp() {
    }

    /**
     * 获取共享的 BitmapUtils 对象，首次调用时创建
     *
     * @param appContext application context
     * @return bitmapUtils 对象
     */
    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }


}
