// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager), which is not served: there
// is no chat server; there are no local conversations to load, and logging out always succeeds.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void loadAllConversations() {
	}

	public void logout(EMCallBack callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
