/*
 * Posted by SplashInitThread one second after routing; it starts the chosen Intent from mActivity
 * and then finishes the splash so Back does not return to it.
 */
package com.nb.community.activity;

import android.content.Intent;

class StartIntentRunnable implements Runnable{
	final SplashInitThread outer;
	final Intent final_intent;

	StartIntentRunnable(SplashInitThread outer, Intent final_intent) {
		this.outer = outer;
		this.final_intent = final_intent;
	}

	public void run() {
		((SplashActivity) outer.activity).mActivity.startActivity(final_intent);
		 ((SplashActivity) outer.activity).mActivity.finish();
	}
}
