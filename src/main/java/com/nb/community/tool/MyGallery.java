/*
 * The next Runnable re-posts itself on the view's message queue, so once started it steps every
 * speed milliseconds until onDetachedFromWindow removes it. The cycling flag remembers that a
 * start happened, so attaching to a window again resumes the loop.
 */
package com.nb.community.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that, once startCycleScroll() is called, moves to the next item every speed
 * milliseconds and starts over after the last one.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	private int speed = 3000;
	private boolean cycling = false;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 0) {
				// Wraps to the first item: with 5 items, position 4 goes to (4 + 1) % 5 = 0; with
				// no items, only the re-post happens.
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			postDelayed(this, speed);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Milliseconds each item stays before the next one. */
	public void setSpeed(int speed) {
		// Read at every re-post, so a new value applies from the next step on.
		this.speed = speed;
	}

	public void startCycleScroll() {
		cycling = true;
		// Removing first keeps repeated starts from stacking several loops on the queue.
		removeCallbacks(next);
		postDelayed(next, speed);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (cycling) {
			startCycleScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
