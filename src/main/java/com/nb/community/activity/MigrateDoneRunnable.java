/*
 * Ends migration by closing the progress dialog, then either launches the parked destination or
 * clears isMigrate.
 */
package com.nb.community.activity;

class MigrateDoneRunnable implements Runnable {
	final DismissDialogRunnable outer;

	MigrateDoneRunnable(DismissDialogRunnable outer) {
		this.outer = outer;
	}

	public void run() {
		outer.outer.activity.mActivity.dismissDialog();
		// A destination parked in intent while migrating is opened one second later; with none,
		// clearing isMigrate lets later routing start activities directly.
		if (outer.outer.activity.intent != null) {
			outer.outer.activity.handler.postDelayed(new StartActivityRunnable(this), 1000L);
		} else {
			outer.outer.activity.isMigrate = false;
		}
	}
}
