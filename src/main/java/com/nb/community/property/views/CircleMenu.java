/*
 * Lays out six icon buttons on a circle around a round center text button, all inside a square.
 * onMeasure fixes the side of the square and the child sizes, and onLayout places the icons every
 * 60 degrees starting at the top. Clicks reach the single listener, with the icon's index or
 * through onCenterClick. The constructor creates all the children, and it takes an AttributeSet,
 * so the view is built from XML.
 */
package com.nb.community.property.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 圆形菜单：六个图标排成一圈（第 0 个在正上方，顺时针），中间一个按钮
 */
public class CircleMenu extends ViewGroup {

    private static final int ITEM_COUNT = 6;

    private final ImageView[] mItems = new ImageView[ITEM_COUNT];
    private final TextView mCenter;
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int pos);

        void onCenterClick(View view);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Copied into a final local so each listener reports its own index rather than the
            // loop counter.
            final int pos = i;
            mItems[i] = new ImageView(context);
            mItems[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            mItems[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, pos);
                    }
                }
            });
            addView(mItems[i]);
        }
        mCenter = new TextView(context);
        mCenter.setText("物业电话");
        mCenter.setTextColor(Color.WHITE);
        mCenter.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The center is measured square, so the oval drawable draws a circle.
        circle.setColor(Color.parseColor("#2E7D32"));
        mCenter.setBackground(circle);
        mCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCenterClick(v);
                }
            }
        });
        addView(mCenter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * @param resIds 六个菜单图标
     */
    public void setItemIcon(int[] resIds) {
        // The array must hold at least six ids; element i goes to the icon at position i, counting
        // clockwise from the top.
        for (int i = 0; i < ITEM_COUNT; i++) {
            mItems[i].setImageResource(resIds[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the width is reused, so the view becomes square; e.g. a slot
        // 600 wide gives 600 by 600.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        // Icons take a quarter of the side and the center button a third; e.g. a side of 600 gives
        // 150 for each icon and 200 for the center.
        int item = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
        for (ImageView iv : mItems) {
            iv.measure(item, item);
        }
        int center = MeasureSpec.makeMeasureSpec(size / 3, MeasureSpec.EXACTLY);
        mCenter.measure(center, center);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = Math.min(r - l, b - t);
        int cx = size / 2;
        int item = size / 4;
        // This radius keeps each icon's outer edge inside the square: a side of 400 gives icons of
        // 100 and a radius of 150, so the top icon spans y 0 to 100.
        double radius = (size - item) / 2.0;
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Starts at -90 degrees, the top, and steps 60 degrees clockwise, since y grows
            // downward; for a side of 400, icon 1 at -30 degrees lands at x 279, y 75.
            double angle = Math.toRadians(-90 + 60 * i);
            int x = (int) (cx + radius * Math.cos(angle)) - item / 2;
            int y = (int) (cx + radius * Math.sin(angle)) - item / 2;
            mItems[i].layout(x, y, x + item, y + item);
        }
        int c = size / 3;
        // Integer halves make the center span cx-c/2 to cx+c/2, e.g. 134 to 266 for a side of 400,
        // so an odd c comes out one pixel narrower than measured.
        mCenter.layout(cx - c / 2, cx - c / 2, cx + c / 2, cx + c / 2);
    }
}
