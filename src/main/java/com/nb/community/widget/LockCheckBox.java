/*
 * Image view that switches between a lock selector and a looping loading animation, and disables
 * clicks while loading.
 */
package com.nb.community.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nb.community.R;

public class LockCheckBox extends ImageView {

	/**
	 * Overwritten in init by the lock_loading drawable.
	 */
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
		setImageResource(R.drawable.selector_lock);
		// The cast throws ClassCastException unless lock_loading inflates to an AnimationDrawable.
		animDown = (AnimationDrawable) getResources().getDrawable(R.drawable.lock_loading);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(final boolean _isLoading) {
		// The state change runs later on the UI thread, so isLoading() can still return the old
		// value right after this call.
		this.post(new Runnable() {
			@Override
			public void run() {
				// Only a real transition swaps drawables, so repeated calls with the same value
				// leave the animation alone.
				if(isLoading != _isLoading){
					isLoading = _isLoading;
					if(isLoading()){
						setImageDrawable(animDown);
						animDown.start();
						setEnabled(false);
					}else{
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
