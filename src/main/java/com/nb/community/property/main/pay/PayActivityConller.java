/*
 * Keeps a static list of activities so that a later step can finish all of them at once; removeAll
 * finishes each one and then empties the list.
 */
package com.nb.community.property.main.pay;

import android.app.Activity;

import java.util.ArrayList;

public class PayActivityConller {
	
	private static ArrayList<Activity> mActivitys = new ArrayList<Activity>();
	
	public static void add(Activity mActivity){
		mActivitys.add(mActivity);
	}
	
	public static void removeAll(){
		for(Activity activity : mActivitys){
			activity.finish();
		}
		mActivitys.clear();
	}
}
