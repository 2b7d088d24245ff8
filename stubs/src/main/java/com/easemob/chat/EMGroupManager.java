// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager), which is not served: there
// are no local groups to load.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
