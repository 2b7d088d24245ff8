/*
 * Button listener for the migration-failure alert; it follows MigrateFailRunnable,
 * DismissDialogRunnable and SplashInitThread back to the splash activity and finishes it.
 */
package com.nb.community.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final MigrateFailRunnable outer;

	FinishOnClickListener(MigrateFailRunnable outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		outer.outer.outer.activity.mActivity.finish();
	}
}
