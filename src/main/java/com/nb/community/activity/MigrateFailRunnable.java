/*
 * Shows an alert on mActivity whose only button finishes the splash activity through
 * FinishOnClickListener.
 */
package com.nb.community.activity;

import android.app.AlertDialog;

class MigrateFailRunnable implements Runnable {
	final DismissDialogRunnable outer;

	MigrateFailRunnable(DismissDialogRunnable outer) {
		this.outer = outer;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				outer.outer.activity.mActivity);
		builder.setTitle("\u63d0\u793a");
		builder.setMessage("\u6570\u636e\u8fc1\u79fb\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
		builder.setPositiveButton("\u786e\u5b9a", new FinishOnClickListener(this));
		// Not cancelable, so Back cannot close it; the button is the only way out and it always
		// finishes the activity.
		builder.setCancelable(false);
		outer.outer.activity.mActivity.showDialog(builder.create());
	}
}
