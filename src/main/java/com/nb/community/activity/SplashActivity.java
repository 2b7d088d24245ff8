/*
 * Shows a splash layout, then acts on the result of a login request by opening either the main
 * screen or the login screen. onCreate reads the isJump flag and builds two callbacks. onResume
 * enables the push agent and starts SplashInitThread with this activity. The login callback ties
 * the account to a device by comparing the server's stored equipment string with the local serial
 * and MAC. It registers or updates device info through the update callback, then starts the chosen
 * screen after sleepTime, or keeps it in the intent field when isMigrate is set.
 */
package com.nb.community.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.SimpleResult;
import com.nb.community.main.MainsActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.UserLogin;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.UserInfo;
import com.umeng.message.PushAgent;

import ico.ico.util.Common;
import ico.ico.util.LogI;

import java.util.Date;

/**
 * 欢迎界面
 */
public class SplashActivity extends MyFragActivity {
	/**
	 * Delay in milliseconds passed to postDelayed before the next screen starts, used both after
	 * login and after the progress dialog is cancelled.
	 */
	private static final int sleepTime = 1000; // 闪屏时间
	/**
	 * When true, the next screen starts with NEW_TASK and CLEAR_TASK so the back stack is
	 * replaced; read from the "isJump" extra, defaulting to false.
	 */
	public boolean isJump = false;

	private Handler mHandler = new Handler();	// 主线程的UI执行器
	/**
	 * Holds the next screen instead of starting it whenever isMigrate is true.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		isJump = getIntent().getBooleanExtra("isJump", false);
		initApi();
	}
	public void initApi() {
		// Callback for device registration and version updates; its three overrides do nothing and
		// return false, so their responses are ignored.
		updateCallback = new MyHttpUtil.MyHttpCallback(){
			@Override
			public boolean updateVersionInfo(int statusCode, SimpleResult result) {
				return false;
			}

			@Override
			public void onReady(Context mContext) {
				
			}
			
			@Override
			public boolean verifiyPhone(int statusCade, SimpleResult result) {
				
				return false;
			}
		};
		loginCallback = new MyHttpUtil.MyHttpCallback(){
			@Override
			public boolean userLogin(int statusCode, SimpleResult result, UserInfo userInfo){
				Intent _intent = null;
				// A non-200 status, a non-null result carrying a server message, or a null
				// userInfo each lead to the login screen.
				if (statusCode != 200){
					onFailure(mActivity, statusCode, null, null, null);
					_intent = new Intent(mActivity,UserLogin.class);
				}else if (result == null){
					if (userInfo != null){
						mUser.setUserInfo(userInfo);
						mUser.setLoginTime(new Date().getTime());
						UserConfig.setIsLogin(1);
						String phoneType = userInfo.getPhoneType();
						// Treats the literal text "null" from the server as no value, so the
						// TextUtils checks below see null.
						phoneType = (phoneType == null || phoneType.equalsIgnoreCase("null")) ? null : userInfo.getPhoneType();
						String systemVersion = userInfo.getPhoneSystemVersion();
						systemVersion = (systemVersion == null || systemVersion.equalsIgnoreCase("null")) ? null : userInfo.getPhoneSystemVersion();
						String equipment = userInfo.getPhoneEquipment();
						equipment = (equipment == null || equipment.equalsIgnoreCase("null")) ? null : userInfo.getPhoneEquipment();
						String _phoneType = "Android";//手机类型
						String _systemVersion = android.os.Build.VERSION.SDK;//系统版本
						String _mac = Common.getLocalMacAddress(mActivity);
						String _serial = Common.getSerial(mActivity);
						
						LogI.w(phoneType+"=="+_phoneType);
						LogI.w(systemVersion+"=="+_systemVersion);
						LogI.w(equipment+"==");
						// With no device on record, the account is bound to this phone by sending
						// serial and MAC joined by "|", e.g. "A1|m2", and the main screen opens.
						if(TextUtils.isEmpty(equipment)){
							UserConfig.setIsLogin(1);
							_intent = new Intent(mActivity, MainsActivity.class);
							MyHttpUtil.verifiyPhone(mActivity, updateCallback,mUser.getAccount(),"",_serial+"|" + _mac, _phoneType, _systemVersion, mActivity.mApp.versionName);
						}else if((_serial!=null && equipment.contains(_serial)) || (_mac!=null&&equipment.contains(_mac))){
							// Version info is sent only when the SDK string or phone type differs
							// from the stored value.
							if(!TextUtils.equals(_systemVersion, systemVersion) || !TextUtils.equals(_phoneType, phoneType)){
								MyHttpUtil.updateVersionInfo(mActivity, updateCallback, mUser.getAccountId(), _phoneType, _systemVersion, mActivity.mApp.versionName);
							}
							UserConfig.setIsLogin(1);
							_intent = new Intent(mActivity, MainsActivity.class);
						}else {
							// Equipment is recorded but matches neither serial nor MAC, so login
							// is refused and the login screen opens.
							mActivity.showToast("\u8be5\u8d26\u53f7\u5df2\u5728\u522b\u7684\u624b\u673a\u73a9\u800d\uff0c\u8bf7\u4ed6\u9000\u51fa\u540e\u518d\u91cd\u65b0\u767b\u5165\uff01");
							_intent = new Intent(mActivity,UserLogin.class);
						}	
					}else{
						mActivity.showToast("\u65e0\u6cd5\u83b7\u53d6\u7528\u6237\u4fe1\u606f\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001\uff01");
						_intent = new Intent(mActivity,UserLogin.class);
					}
				}else{
					mActivity.showToast(result.getMessageValue());
					_intent = new Intent(mActivity,UserLogin.class);
				}
				if (_intent != null){
					if(isJump) _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					if (isMigrate){
						intent = _intent;
					}else{
						final Intent final_intent = _intent;
						// Starting the screen and finishing only after sleepTime keeps the splash
						// visible for that long.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mActivity.startActivity(final_intent);
								mActivity.finish();
							}
						},sleepTime);
					}
				}
				return false;
			}
			
			@Override
			public void onReady(Context mContext) {
				super.showProgressDialog(mContext, "\u63d0\u793a" , "\u6b63\u5728\u767b\u5f55...");
				// Cancelling the login dialog goes to the login screen after the same delay,
				// honouring isJump and isMigrate in the same way.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent _intent = new Intent(mActivity,UserLogin.class);
								if(isJump) _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								if (isMigrate){
									intent = _intent;
								}else{
									mActivity.startActivity(_intent);
									mActivity.finish();
								}
							}
						},sleepTime);
					}
				});
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		// Runs on every resume, so coming back to this activity starts another thread.
		new SplashInitThread(this).start();		
	}
	/**
	 * Shared user configuration, updated with the user info and login time on a successful login.
	 */
	UserConfig mUser = UserConfig.getInstance();
	boolean isMigrate = false;
	public MyHttpUtil.MyHttpCallback loginCallback,updateCallback;
	
}
