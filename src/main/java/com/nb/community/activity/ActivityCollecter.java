/*
 * Keeps a static list of added screens and finishes every one still running in finishAll.
 */
package com.nb.community.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the screens of the first-login walkthrough so they can all be closed at once.
 */
public class ActivityCollecter {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied so the next set of screens starts from an empty list.
		activities.clear();
	}
}
