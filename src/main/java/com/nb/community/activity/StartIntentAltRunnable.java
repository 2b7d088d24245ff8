/*
 * Starts the given Intent from mActivity and finishes mActivity, the same two steps that
 * StartIntentRunnable performs.
 */
package com.nb.community.activity;

import android.content.Intent;

class StartIntentAltRunnable implements Runnable {
	final SplashInitThread outer;
	final Intent final_intent;

	StartIntentAltRunnable(SplashInitThread outer, Intent final_intent) {
		this.outer = outer;
		this.final_intent = final_intent;
	}

	public void run() {
		  outer.activity.mActivity.startActivity(final_intent);
		  outer.activity.mActivity.finish();

	}
}
