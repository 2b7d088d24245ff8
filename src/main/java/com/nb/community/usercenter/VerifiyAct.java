/*
 * Verifies the stored account's phone number with an SMS code. The number is shown masked. A code
 * request disables the send control, which is re-enabled on any failure and starts a 60-second
 * countdown on success. Submitting sends the code with this device's identity; a "Success" reply
 * sets login state 1 and opens the main screen.
 */
package com.nb.community.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.main.MainsActivity;
import com.nb.community.utils.CountDownButton;
import com.nb.community.webserver.MyHttpUtil;

import ico.ico.util.Common;

public class VerifiyAct extends MyFragActivity {
	public EditText et_phone, et_check_code;
	public TextView tv_check_code;
	public String phone, checkCode;
	public MyHttpUtil.MyHttpCallback checkCodeCallback, verifiyCallback;
	public CountDownButton time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verifiy);
		UserConfig mUser = UserConfig.getInstance();
		// phone must be set before initView, which masks it.
		phone = mUser.getAccount();
		initView();
		init();
	}

	public void init() {
		checkCodeCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context context) {
				super.onReady(context);
			}

			// The send control was disabled at click time; every non-success path re-enables it so
			// the user can retry.
			public boolean SendSMS(int statusCode, SimpleResult mResult) {
				boolean isCheck = false;
				if (statusCode == 200 && mResult != null) {
					if (TextUtils.isEmpty(mResult.getResult())) {
						tv_check_code.setEnabled(true);
						mActivity.showToast(mResult.getMessageValue());
					} else {
						if (mResult.getResult().equals("Success")) {
							time.start();
						} else {
							tv_check_code.setEnabled(true);
							mActivity.showToast("发送失败，请稍后再试！");
						}
					}

				} else {
					tv_check_code.setEnabled(true);
					// A non-200 status or a null result goes to the base handler, and its return
					// value is passed on.
					isCheck = super.SendSMS(statusCode, mResult);
				}
				return isCheck;
			};
		};
		verifiyCallback = new MyHttpUtil.MyHttpCallback() {
			public boolean verifiyPhone(int statusCode, SimpleResult mResult) {
				boolean isCheck = false;
				if (statusCode == 200 && mResult != null) {
					// A null result shows the server's message; any value other than "Error" or
					// "Success" does nothing.
					if (mResult.getResult() == null) {
						mActivity.showToast(mResult.getMessageValue());
					} else {
						if (mResult.getResult().equals("Error")) {
							mActivity.showToast("验证失败，请稍后再试！");
						} else if (mResult.getResult().equals("Success")) {
							UserConfig.setIsLogin(1);
							mActivity.startActivity(new Intent(mActivity,
									MainsActivity.class));
							mActivity.finish();
						}
					}
				} else {
					isCheck = super.verifiyPhone(statusCode, mResult);
				}
				return isCheck;
			};
		};

	}

	public void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		tv_check_code = (TextView) findViewById(R.id.tv_check_code);
		// 隐藏手机号中间四位
		et_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		// 60000 ms total with a 1000 ms tick gives 60 one-second updates.
		time = new CountDownButton(60000, 1000);
		time.init(mActivity, tv_check_code);
	}

	public void onClickCheckCode(View v) {
		// Disabling the control first blocks repeat sends until the callback answers.
		tv_check_code.setEnabled(false);
		MyHttpUtil.SendSMS(mActivity, checkCodeCallback, phone);
	}

	public void onClickVerifiy(View v) {
		// Trimming makes an input of only spaces count as empty.
		checkCode = et_check_code.getText().toString().trim();
		if (TextUtils.isEmpty(checkCode)) {
			mActivity.showToast("请填写验证码!");
		} else {
			// This is the same "serial|mac" format that UserLogin matches with contains.
			String phoneEquipment = Common.getSerial(mActivity) + "|" + Common.getLocalMacAddress(mActivity);
			String phoneType = "Android";
			String phoneSystemVersion = Build.VERSION.SDK;
			MyHttpUtil.verifiyPhone(mActivity, verifiyCallback, phone,
					checkCode, phoneEquipment, phoneType, phoneSystemVersion,
					mActivity.mApp.versionName);
		}

	}

}
