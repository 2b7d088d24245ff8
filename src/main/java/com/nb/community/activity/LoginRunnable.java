/*
 * Starts the network login on the handler's thread with the stored account, password and app
 * version; the reply goes to the activity's loginCallback, which picks the next screen.
 */
package com.nb.community.activity;

import com.nb.community.webserver.MyHttpUtil;

class LoginRunnable implements Runnable{
	final SplashInitThread outer;

	LoginRunnable(SplashInitThread outer) {
		this.outer = outer;
	}

	public void run() {	
		MyHttpUtil.userLogin(
				outer.activity.mActivity,
				outer.activity.loginCallback,
				outer.activity.mUser.getAccount(),
				outer.activity.mUser.getPassword(),
				outer.activity.mApp.versionName);
	}
}
