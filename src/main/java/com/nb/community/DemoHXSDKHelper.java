/*
 * Holds the chat session data in one shared object. The constructor publishes itself as the static
 * instance, and the setters store the chat id, password and contact map. logout asks EMChatManager
 * to log out and clears the password and contacts only when that succeeds.
 */
package com.nb.community;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nb.community.domain.User;

import java.util.Map;

/**
 * The app's chat (Easemob) helper: the chat user name and password, the contact list, and
 * logout. Created once by DemoApplication.
 */
public class DemoHXSDKHelper {
	/**
	 * Set by the constructor, so getInstance returns null before the first object is built and the
	 * latest object after that.
	 */
	private static DemoHXSDKHelper instance;

	private Map<String, User> contactList;
	private String hxId;
	private String password;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/** Called once at the app's start; the chat SDK needs no further set-up here. */
	public void onInit(Context context) {
	}

	/** True when a chat user name and password are held (the chat login is kept). */
	public boolean isLogined() {
		// Both must be non-null, so after a successful logout this turns false while getHXId still
		// returns the last id.
		return hxId != null && password != null;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Logs out of the chat; the password and contacts are dropped before the callback runs. */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				setPassword(null);
				setContactList(null);
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}
}
