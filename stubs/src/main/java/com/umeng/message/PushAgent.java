// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which is not served: no push
// service is reached, so enabling and the aliases change nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void addAlias(String alias, String type) {
	}

	public void removeAlias(String alias, String type) {
	}
}
