/*
 * Shows a progress dialog that is indeterminate and not cancelable, handing it to
 * mActivity.showDialog so a later dismissDialog call can close it.
 */
package com.nb.community.activity;

import android.app.ProgressDialog;

class ShowMigrateDialogRunnable implements Runnable {
	final DismissDialogRunnable outer;

	ShowMigrateDialogRunnable(DismissDialogRunnable outer) {
		this.outer = outer;
	}

	public void run() {
		outer.outer.activity.mActivity.showDialog(ProgressDialog.show(
				outer.outer.activity.mActivity, null, "\u6b63\u5728\u8fdb\u884c\u6570\u636e\u8fc1\u79fb\uff0c\u8bf7\u7a0d\u7b49",
				true, false));
	}
}
