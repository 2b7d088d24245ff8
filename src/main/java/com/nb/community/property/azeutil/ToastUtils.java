/*
 * Shows a message as a short Toast in the given context.
 */
package com.nb.community.property.azeutil;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description: ToastUtils 工具类
 */
public class ToastUtils {
    public static void showError(String s,Context context)
    {
        Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
    }
}
