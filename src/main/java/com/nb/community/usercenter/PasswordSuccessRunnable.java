/*
 * When run, shows a success toast, saves the new-password field's current text through
 * UserConfig.setPassword, and finishes the given MotifyUserPageActivity. It reads package-private
 * fields of that activity.
 */
package com.nb.community.usercenter;

import android.widget.Toast;

class PasswordSuccessRunnable implements Runnable {
	final MotifyUserPageActivity activity; 
	PasswordSuccessRunnable(MotifyUserPageActivity act) {
		activity = act;
	} 
	
	@Override
	public void run() {
		Toast.makeText(this.activity, "修改密码成功", Toast.LENGTH_SHORT).show();
		String string2 = this.activity.mEditText2.getText().toString();
		this.activity.mUserConfig.setPassword(string2);
		this.activity.finish();
	}
}
