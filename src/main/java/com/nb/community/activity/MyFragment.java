/*
 * Builds the fragment's view once through the subclass hook, hands that same view back each time,
 * and runs findViewById against it.
 */
package com.nb.community.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens' fragments: the subclass builds its view in
 * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle, boolean)} with setContentView and
 * findViewById. The view is built once, after the subclass's onCreate and before the standard
 * onCreateView (which returns it), and is reused when the fragment shows again.
 */
public class MyFragment extends com.nb.community.MyFragment {
	public View mContentView;
	public Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the main looper, so work posted from other threads runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Builds the view here, without a container, so it exists before the standard
		// onCreateView; the null check keeps a second call from building it again.
		if (mContentView == null) {
			onCreateView(inflater, null, savedInstanceState, isSaveStateFlag());
		}
		return inflater;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view is first removed from its old parent, because a view can have only one
		// parent and the fragment manager adds the returned view again.
		if (mContentView == null) {
			onCreateView(inflater, container, savedInstanceState, isSaveStateFlag());
		} else if (mContentView.getParent() instanceof ViewGroup) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		return mContentView;
	}

	/** Builds the fragment's view (setContentView, findViewById, listeners). */
	public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			boolean isSaveStateFlag) {
	}

	public void setContentView(int layoutResID) {
		mContentView = mInflater.inflate(layoutResID, null);
	}

	@Override
	public View findViewById(int id) {
		// Returns null until setContentView has run.
		return mContentView == null ? null : mContentView.findViewById(id);
	}
}
