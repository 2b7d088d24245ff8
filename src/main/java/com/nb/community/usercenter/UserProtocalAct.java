/*
 * Shows the fixed act_user_protocal layout on top of MyFragActivity's own setup, with no behavior
 * of its own.
 */
package com.nb.community.usercenter;

import android.os.Bundle;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

/**
 * 用户使用协议
 */
public class UserProtocalAct extends MyFragActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_protocal);
	}
}
