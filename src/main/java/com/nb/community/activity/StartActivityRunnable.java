/*
 * Launches the Intent parked in activity.intent during migration and finishes the splash;
 * MigrateDoneRunnable posts it.
 */
package com.nb.community.activity;

class StartActivityRunnable implements Runnable {
	final MigrateDoneRunnable outer;

	StartActivityRunnable(MigrateDoneRunnable outer) {
		this.outer = outer;
	}

	public void run() {
		outer.outer.outer.activity.mActivity.startActivity(outer.outer.outer.activity.intent);
		outer.outer.outer.activity.mActivity.finish();
	}
}
