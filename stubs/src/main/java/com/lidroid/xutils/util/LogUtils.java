// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: the one log call the app makes.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    /**
     * Fixed tag here; xUtils derives it from the calling class and method.
     */
    public static void i(String content) {
        Log.i(TAG, String.valueOf(content));
    }
}
