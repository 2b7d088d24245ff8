/*
 * Runnable posted by SplashInitThread to the activity's handler that closes whatever dialog
 * mActivity currently shows.
 */
package com.nb.community.activity;

class DismissDialogRunnable implements Runnable{

	final SplashInitThread outer;

	DismissDialogRunnable(SplashInitThread outer) {
		this.outer = outer;
	}

	public void run() {
		((SplashActivity) outer.activity).mActivity.dismissDialog();
	}
}
