/*
 * Logs at info level; String.valueOf turns a null tag or message into the text "null".
 */
package com.nb.community.property.azeutil;

import android.util.Log;

/**
 * 日志工具类，消息为 null 时也可以打印
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
