/*
 * Builds the invitation text once in onCreate, shows it, and sends that same text when the button
 * is tapped.
 */
package com.nb.community.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

/**
 * 邀请家人: shows the invitation, with the inviter's phone number, and hands it to the phone's
 * messaging apps. The invite rewards (TrafficToActivity2Activity) follow from the family members
 * who register.
 */
public class InviteFamilyActivity extends MyFragActivity implements View.OnClickListener {

	private String inviteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_family);
		// Kept in a field so the shared text matches the shown one; it ends with the account from
		// userConfig.
		inviteText = "我在用社区App，手机就能开小区的门。邀请你下载注册，一起领芝麻币！邀请人：" + userConfig.getAccount();
		((TextView) findViewById(R.id.tv_invite)).setText(inviteText);
		findViewById(R.id.btn_invite).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ACTION_SEND with text/plain reaches any app that accepts plain text, and the chooser
		// lets the user pick one each time.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, inviteText);
		startActivity(Intent.createChooser(intent, "邀请家人"));
	}
}
