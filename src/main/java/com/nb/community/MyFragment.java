/*
 * Fragment base that, once created, keeps itself and its host activity cast to MyFragActivity for
 * subclasses.
 */
package com.nb.community;

import android.os.Bundle;

import ico.ico.ico.BaseFragment;

public class MyFragment extends BaseFragment {
	public MyFragActivity mActivity;
	public MyFragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
		mActivity = (MyFragActivity) mFragment.getActivity();
	}


}
