// Stand-in for the Pgyer crash-report SDK (com.pgyersdk.crash.PgyCrashManager), which is not
// served: registering sends nothing; crashes stay in the app's own error log (CrashHandler).
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

	public static void register(Context context) {
	}
}
