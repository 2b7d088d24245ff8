/*
 * Shows the user centre and passes a door-mode change on to its own caller.
 */
package com.nb.community.me;

import android.content.Intent;
import android.os.Bundle;

import com.nb.community.MyFragActivity;
import com.nb.community.settings.SettingsFragment;

/**
 * 个人中心: hosts the user centre (SettingsFragment). A door mode switched in SettingActivity
 * (RESULT_OK) is passed back as 2304, on which MainsActivity restarts the app.
 */
public class MeActivity extends MyFragActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the fragment only on first creation; after a recreation the fragment manager
		// restores it, and adding it again would stack a second one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2304 && resultCode == RESULT_OK) {
			// The caller checks for result code 2304, not RESULT_OK.
			setResult(2304);
			finish();
		}
	}
}
