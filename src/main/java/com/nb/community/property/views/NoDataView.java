/*
 * Builds the empty-state view, a vertical, centered LinearLayout holding one image above one line
 * of text. The constructor is private, so instances come only from create, which adds the two
 * children in that order.
 */
package com.nb.community.property.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无数据时显示的视图：一张图片加一行提示文字
 */
public class NoDataView extends LinearLayout {

    private NoDataView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public static NoDataView create(Context context, int drawableRes, String text) {
        NoDataView view = new NoDataView(context);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        view.addView(image);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        view.addView(tv);
        return view;
    }
}
