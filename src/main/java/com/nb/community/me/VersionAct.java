/*
 * Shows the version layout, with no further logic.
 */
package com.nb.community.me;

import android.os.Bundle;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

public class VersionAct extends MyFragActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
	}
}
