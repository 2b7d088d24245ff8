// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which is not served: the
// update check finds no newer version, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
