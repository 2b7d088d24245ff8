/*
 * setMinHeight stores the height and asks for a new layout only when the value changed. onMeasure
 * then replaces any AT_MOST or UNSPECIFIED height spec with an EXACTLY spec of that height.
 */
package com.nb.community.tool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that takes at least the height given to setMinHeight when its parent (e.g. a
 * ScrollView) leaves the height open.
 */
public class MyViewPager extends ViewPager {
	private int minHeight;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMinHeight(int minHeight) {
		if (this.minHeight != minHeight) {
			this.minHeight = minHeight;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An EXACTLY spec from the parent wins, and a minHeight of 0 or less leaves measuring as
		// it was; otherwise the height becomes exactly minHeight, even when a page would be
		// taller.
		if (minHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
