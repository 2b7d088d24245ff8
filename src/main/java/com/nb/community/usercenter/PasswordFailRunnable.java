/*
 * Runnable that shows a short password-change failure toast on the given MotifyUserPageActivity.
 */
package com.nb.community.usercenter;

import android.widget.Toast;

class PasswordFailRunnable implements Runnable {
	final MotifyUserPageActivity activity;
	PasswordFailRunnable(MotifyUserPageActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		Toast.makeText(this.activity, "修改密码失败", Toast.LENGTH_SHORT).show();
	}
}
