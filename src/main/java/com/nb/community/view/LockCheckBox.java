/*
 * ImageView that shows a lock selector image normally, and a running loading animation while
 * loading, with the view disabled during loading.
 */
package com.nb.community.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nb.community.R;

public class LockCheckBox extends ImageView {

	private AnimationDrawable animDown = new AnimationDrawable();
	private boolean isLoading = false;

	public LockCheckBox(Context context) {
		super(context);
		init();
	}

	public LockCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private void init() {
		this.setImageResource(R.drawable.selector_lock);
		animDown = (AnimationDrawable) getResources().getDrawable(
				R.drawable.lock_loading);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(final boolean _isLoading) {
		// Posted to the view's UI thread, so it may be called from any thread; isLoading() keeps
		// its old value until the posted code runs.
		this.post(new Runnable() {
			@Override
			public void run() {
				// Only a real change swaps the drawable, so repeated calls with the same value do
				// not restart the animation.
				if (isLoading != _isLoading) {
					isLoading = _isLoading;
					if (isLoading()) {
						setImageDrawable(animDown);
						animDown.start();
						setEnabled(false);
					} else {
						animDown.stop();
						setImageResource(R.drawable.selector_lock);
						setEnabled(true);
					}
				}
				isLoading = _isLoading;
			}
		});

	}
}
