/*
 * Collects a phone number, an SMS check code, a password and a community, validates them locally
 * and registers the account with the server. onClickCheckCode requests the SMS, and
 * checkCodeCallback starts the countdown on the code button only when the server answers Success.
 * The community comes back from NewAddCommunity through onActivityResult into shequ, and
 * onClickSubmit sends shequ's vid. On success regCallback saves the new profile into the shared
 * UserConfig and returns RESULT_OK to the caller.
 */
package com.nb.community.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.RegisterRequest;
import com.nb.community.entity.SimpleResult;
import com.nb.community.model.Shequ;
import com.nb.community.new_add_community.NewAddCommunity;
import com.nb.community.utils.CountDownButton;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;

import ico.ico.util.Common;

public class UserRegister extends MyFragActivity {
	public EditText et_phone, et_password, et_pwd, et_check_code;
	public TextView tv_community, btn_check_code;
	public CheckBox chk_protocal;
	/**
	 * phone is overwritten by both the code request and the submit, so the account saved on
	 * success is the number from the latest submit.
	 */
	public String phone, password, vid, checkCode;
	public Shequ shequ;
	public UserConfig mUser = UserConfig.getInstance();
	public MyHttpUtil.MyHttpCallback checkCodeCallback, regCallback;
	public CountDownButton time;
	private static final int REQUESTCODE_COMMUNITY = 256;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_register);
		initView();
		initApi();
	}

	public void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		tv_community = (TextView) findViewById(R.id.tv_community);
		btn_check_code = (TextView) findViewById(R.id.btn_check_code);

		chk_protocal = (CheckBox) findViewById(R.id.chk_protocal);
		et_phone.setText(getIntent().getStringExtra("account"));
		time = new CountDownButton(60000, 1000);
		time.init(UserRegister.this, btn_check_code);
	}

	private void initApi() {
		checkCodeCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context context) {
				super.onReady(context);
			}

			// Returns false on every handled path; only the fallback branch returns whatever the
			// base SendSMS handler returns.
			public boolean SendSMS(int statusCode, SimpleResult mResult) {
				boolean isCheck = false;
				if (statusCode == 200 && mResult != null) {
					// With an empty result the server's message is shown; any result other than
					// Success gets a generic failure toast.
					if (TextUtils.isEmpty(mResult.getResult()))
						mActivity.showToast(mResult.getMessageValue());
					else {
						if (mResult.getResult().equals("Success")) {
							time.start();
						} else
							mActivity.showToast("发送失败，请稍后再试！");
					}

				} else {
					isCheck = super.SendSMS(statusCode, mResult);
				}
				return isCheck;
			};
		};
		// 注册回调
		regCallback = new MyHttpUtil.MyHttpCallback() {
			public boolean userRegister(int statusCode,
					RegisterRequest registerResult) {
				boolean isCheck = false;
				if (statusCode == 200 && registerResult != null) {
					// A non-empty message marks a failed registration; an empty one is treated as
					// success.
					if (!TextUtils.isEmpty(registerResult.getMessageValue()))
						mActivity.showToast(registerResult.getMessageValue());
					else {
						mActivity.showToast("注册成功");
						mUser.setName(registerResult.getNickname());
						mUser.setSheQu(registerResult.getVid());
						mUser.setAccountID(registerResult.getUid());
						mUser.setAccount(phone);
						// RESULT_OK makes UserLogin refill its account field from the account
						// saved just above.
						UserRegister.this.setResult(Activity.RESULT_OK);
						mActivity.finish();
					}
				} else {
					isCheck = super.userRegister(statusCode, registerResult);
				}
				return isCheck;
			};
		};
	}

	// 获取验证码事件
	public void onClickCheckCode(View v) {
		phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone))
			mActivity.showToast("请填写手机号码");
		else {
			// An invalid number clears phone and no SMS is requested.
			if (!phone.matches(Common.REG_PHONE)) {
				phone = null;
				mActivity.showToast("手机号无效");
			} else {
				MyHttpUtil.SendSMS(mActivity, checkCodeCallback, phone);
			}
		}
	}

	// 选择社区
	public void onClickCommunity(View v) {
		Intent intent = new Intent(this, NewAddCommunity.class);
		startActivityForResult(intent, REQUESTCODE_COMMUNITY);

	}

	public void onClickProtocal(View v) {
		startActivity(new Intent(this, UserProtocalAct.class));
	}

	public void onClickSubmit(View v) {
		if (chk_protocal.isChecked()) {
			phone = et_phone.getText().toString();
			password = et_password.getText().toString();
			String pwd = et_pwd.getText().toString();
			checkCode = et_check_code.getText().toString();
			vid = tv_community.getText().toString();
			// Checks run in order and the first failure shows a single toast. For example, "abc
			// 123" stops at the space check, while "abc12" stops at the pattern requiring 6 to 16
			// letters or digits.
			if (TextUtils.isEmpty(checkCode))
				mActivity.showToast("请输入验证码");
			else if (TextUtils.isEmpty(password))
				mActivity.showToast("请输入密码");
			else if (hasSpace(password)) {
				mActivity.showToast("密码不能包含空格");
			} else if (!password.matches("[0-9a-zA-Z]{6,16}")) {
				mActivity.showToast("密码格式错误，密码格式为6-16位数字或字母");
			} else if (!password.equals(pwd))
				mActivity.showToast("两次输入密码不一致");
			else if (TextUtils.isEmpty(checkCode))
				mActivity.showToast("未输入验证码");
			else if (TextUtils.isEmpty(vid) || shequ == null)
				mActivity.showToast("未选择社区");
			else {
				// The community sent is shequ's vid, not the label text read into vid.
				MyHttpUtil.userRegister(mActivity, regCallback, phone,
						password, checkCode, shequ.getVid(),
						mActivity.mApp.versionName);
			}
		} else
			mActivity.showToast("请确认用户使用协议");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_COMMUNITY:
				// The picked community arrives as the Serializable extra "community"; a null extra
				// leaves the label unchanged.
				shequ = (Shequ) data.getSerializableExtra("community");
				if (shequ != null)
					tv_community.setText(shequ.getRname());
				break;
			}
		}
	}

	public void onResume() {
		super.onResume();
		// Runs after onActivityResult, so a community held by InterObj replaces the label just set
		// from the returned Shequ.
		if(InterObj.getShequ() != null){
			tv_community.setText(InterObj.getShequ().getTitle());
		}
	};

	/**
	 * Only the ASCII space counts, and the loop stops at the first one; tabs and other characters
	 * are left to the pattern check.
	 */
	public boolean hasSpace(String str) {
		boolean flag = false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == ' ') {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
