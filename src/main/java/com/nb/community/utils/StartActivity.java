/*
 * Abstracts a host that can start an activity for a result.
 */
package com.nb.community.utils;

import android.content.Intent;

public interface StartActivity {
	public void startActivityForResult(Intent intent, int requestCode);
}
