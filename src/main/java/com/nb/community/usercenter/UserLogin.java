/*
 * Handles account and password login, guest entry and links to registration and password recovery.
 * A login click runs a worker thread that decides whether a network login is needed. If it is, a
 * handler posts the server request to the UI thread. If not, the main screen opens in login state
 * 2. The login callback saves the returned user into the shared UserConfig singleton. It then
 * checks the server's stored device string against this device's serial and MAC address. That
 * check decides whether to bind the device, update its version info, or refuse the login.
 */
package com.nb.community.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.main.MainsActivity;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.UserInfo;

import ico.ico.util.Common;
import ico.ico.util.DateUtil;
import ico.ico.util.LogI;
import ico.ico.util.WifiMgr;

import java.util.Date;

public class UserLogin extends MyFragActivity {
	private EditText mAccount, mPwd;
	/**
	 * Shared singleton holding account, password, login time and locks; read by the click logic
	 * and written by the login callback.
	 */
	public UserConfig mUser = UserConfig.getInstance();
	private String account, password;
	/**
	 * updateCallback serves only the background bind and version-update calls: its onReady shows
	 * no dialog and both handlers return false.
	 */
	public MyHttpUtil.MyHttpCallback updateCallback, loginCallback;
	public static final int RC_REGISTER = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_main);
		initView();
		initApi();
		mAccount.setText(mUser.getAccount());
	}

	public void initView() {
		mAccount = (EditText) findViewById(R.id.login_input_accout);
		mPwd = (EditText) findViewById(R.id.login_input_password);
	}

	public void initApi() {
		// 用于更新版本信息
		updateCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public boolean updateVersionInfo(int statusCode, SimpleResult mResult) {
				return false;
			}
			@Override
			public boolean verifiyPhone(int statusCode, SimpleResult mResult) {
				return false;
			};

			@Override
			public void onReady(Context context) {
			}
		};
		// 登录回调
		loginCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context context) {
				super.showProgressDialog(context, "提示", "正在登录...");
			}

			@Override
			public void onFinish(Context context) {
				super.onFinish(context);
			}

			@Override
			public boolean userLogin(int StatusCode, SimpleResult mResult,
					UserInfo mUserInfo) {
				Intent mIntent = null;
				// A non-200 status goes to onFailure with no result or user, so nothing is stored.
				if (StatusCode != 200) {
					onFailure(mActivity, StatusCode, null, null, null);
				} else {
					// A null mResult marks success; a non-null one carries the server's error
					// text, shown below.
					if (mResult == null) {
						if (mUserInfo != null) {// 登录成功
							mUser.setUserInfo(mUserInfo);
							// The password is read from the field when the response arrives, not
							// from the value captured at click time.
							String mypassword = mPwd.getText().toString();
							mUser.setPassword(mypassword);
							mUser.setLoginTime(new Date().getTime());
							// State 1 is set before the device check, and the mismatch branch
							// resets it to 0.
							UserConfig.setIsLogin(1);
							
							String mPhoneType = mUserInfo.getPhoneType();
							String mPhoneSystemVersion = mUserInfo.getPhoneSystemVersion();
							String mPhoneEquipment = mUserInfo.getPhoneEquipment();
							String phoneType = "Android";
							String phoneSystemVersion = Build.VERSION.SDK;
							String phoneEquipment = Common.getLocalMacAddress(mActivity);
							String phoneSerial = Common.getSerial(mActivity);
							
							//判断登录的设备是否绑定的之前用于上次登录的设备
							LogI.w(mPhoneType + "==" + phoneType);
							LogI.w(mPhoneSystemVersion + "==" + phoneSystemVersion);
							LogI.w(mPhoneEquipment + "==");
							// An empty stored device string means the account is unbound. It is
							// bound now by sending "serial|mac", e.g. serial S1 and MAC M1 give
							// "S1|M1".
							if(TextUtils.isEmpty(mPhoneEquipment)){
								UserConfig.setIsLogin(1);
								mIntent = new Intent(mActivity, MainsActivity.class);
								MyHttpUtil.verifiyPhone(mActivity, updateCallback,
										mUser.getAccount(),"",
										phoneSerial + "|" + phoneEquipment, phoneType, phoneSystemVersion,
										mActivity.mApp.versionName);
							}else {
								// A substring match on either half is enough: stored "S1|M1" still
								// matches if only the serial changed but the MAC is M1.
								if((phoneSerial != null && mPhoneEquipment.contains(phoneSerial)) || (phoneEquipment != null &&  mPhoneEquipment.contains(phoneEquipment))){
									// The version info is re-sent only when the SDK level or the
									// phone type differs from what the server holds.
									if (!TextUtils.equals(phoneSystemVersion, mPhoneSystemVersion)
											|| !TextUtils.equals(phoneType, mPhoneType)) {
										MyHttpUtil.updateVersionInfo(mActivity,
												updateCallback, mUser.getAccountId(),
												phoneType, phoneSystemVersion,
												mActivity.mApp.versionName);
									}
									UserConfig.setIsLogin(1);
									mIntent = new Intent(mActivity, MainsActivity.class);
								}else{
									// Clearing the password and login time makes the next click
									// fail the cached-login test and go to the server again.
									mUser.setPassword("");
									mUser.setLoginTime(0);
									UserConfig.setIsLogin(0);
									mActivity.showToast("该账号已在别的手机玩耍，请他退出后再重新登入！");
								}
							}
							
						} else {
							mActivity.showToast("无法获取用户信息，请检查网络状态！");
						}
					} else {// 登录失败
						mActivity.showToast(mResult.getMessageValue());
					}
					// Only the unbound and matching branches set mIntent; finishing removes this
					// screen from the back stack.
					if (mIntent != null) {
						UserLogin.this.startActivity(mIntent);
						UserLogin.this.finish();
					}
				}
				return false;
			}

		};

	}

	public void onClickLogin(View v) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on the worker thread, so view fields are read only inside the posted
				// runnable.
				String ssid = WifiMgr.getCurrWifi(mActivity).getSsid();
				// Any true clause forces a server login. Example: a login 8 days ago gives
				// 691,200,000 ms, which is at least 604,800,000, so login is required. Math.abs
				// also counts a stored time in the future.
				if ((TextUtils.isEmpty(mUser.getAccount()) //没有登入时
						|| TextUtils.isEmpty(mUser.getPassword())
						|| (Common.isNetEnable(mActivity)//存在网络并且不在zmy开头的WIFI
								&& (TextUtils.isEmpty(ssid) || !ssid
										.startsWith("ZMY_")))||
					TextUtils.isEmpty(mUser.getLocks()) //没有钥匙时要联网获取
					|| (Math.abs(DateUtil.getCurrentTimes() - mUser.getLoginTime())) >= 7 * 24 * 60 * 60 * 1000L)){//当前时间减去上次登入的时间大于7天		
					// 运行在UI线程中
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Reading the views here keeps UI access on the main thread.
							account = mAccount.getText().toString();
							password = mPwd.getText().toString();
							if (TextUtils.isEmpty(account)
									|| TextUtils.isEmpty(password)) {
								mActivity.showToast("手机号和密码不能为空!");
							} else {
								MyHttpUtil.userLogin(mActivity, loginCallback,
										account, password,
										mActivity.mApp.versionName);
							}
						}
						
					});
				}else{
					// State 2 enters with cached credentials and no request; this screen is not
					// finished.
					UserConfig.setIsLogin(2);
					Intent intent = new Intent(mActivity, MainsActivity.class);
					mActivity.startActivity(intent);
				}
			}
		}).start();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from registration refills the account field from UserConfig.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RC_REGISTER:
				mAccount.setText(mUser.getAccount());
				break;
			}
		}
	}

	public void onClickTourists(View v) {
		// Guest entry uses state 0 and leaves this screen on the back stack.
		UserConfig.setIsLogin(0);
		Intent intent = new Intent(this, MainsActivity.class);
		startActivity(intent);
	}

	public void onClickRegister(View v) {
		Intent intent = new Intent(this, UserRegister.class);
		startActivityForResult(intent, RC_REGISTER);

	}

	public void onClickForget(View v) {
		startActivity(new Intent(this, ForgetPwd1Act.class));
	}

}
