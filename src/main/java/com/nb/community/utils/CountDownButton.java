/*
 * init must run before start, because start and the timer's callbacks use the activity and view
 * that init stores. start moves to the UI thread, disables the view and restarts the timer. onTick
 * writes the whole seconds left, and onFinish restores the text saved at init.
 */
package com.nb.community.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Disables the "send code" view after a send and shows the seconds left ("59秒"); when the time
 * is up the view gets back its text and is enabled again.
 */
public class CountDownButton {
	private final CountDownTimer timer;
	private Activity mActivity;
	private TextView view;
	private CharSequence text;

	public CountDownButton(long millisInFuture, long countDownInterval) {
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds, rounded down: 59500 ms left shows 59.
				view.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				view.setText(text);
				view.setEnabled(true);
			}
		};
	}

	public void init(Activity activity, TextView view) {
		this.mActivity = activity;
		this.view = view;
		this.text = view.getText();
	}

	/** May be called from any thread. */
	public void start() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(false);
				// Cancelling first means a start during a running count begins again from the full
				// time.
				timer.cancel();
				timer.start();
			}
		});
	}
}
