/*
 * Settings screen for toggles kept in UserConfig and for logging out. The shake and auto-open
 * check boxes write straight back to UserConfig. A text view switches the door mode between "0"
 * and "1" after a confirm dialog. Logout first uploads local open records through uploadCallback.
 * Each successful upload reply subtracts its batch from uploadSize and calls MyHttpUtil.exitSign
 * once the count reaches zero. A successful exitSign then logs out through DemoApplication and
 * restarts at UserLogin in a cleared task.
 */
package com.nb.community.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.nb.community.DemoApplication;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.entity.OpenGarageLogRequest;
import com.nb.community.entity.OpenLockLogRequest;
import com.nb.community.entity.SimpleResult;
import com.nb.community.login.UserLogin;
import com.nb.community.usercenter.ModifyUserPwdActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.InterObj;
import com.nb.community.webserver.MyHttpUtil;

import java.util.List;

public class SettingActivity extends MyFragActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Shared config, read in initView and written by every toggle and by logout.
	 */
	public UserConfig mUserConfig = UserConfig.getInstance();

	public CheckBox chk_shake;
	public TextView chk_wifi;
	
	public CheckBox chk_auto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context=this;
		initView();
		initApi();
	}

	private void initView() {
		this.findViewById(R.id.btnModifyPwd).setOnClickListener(this);
		this.findViewById(R.id.btnUnlogin).setOnClickListener(this);
		
		chk_shake = (CheckBox) findViewById(R.id.chbShake);
		chk_shake.setChecked(mUserConfig.isShake());
		chk_shake.setOnCheckedChangeListener(this);
		
		chk_auto=(CheckBox) findViewById(R.id.chbAutomatic);
		chk_auto.setChecked(mUserConfig.isAutoOpenDoor());
		chk_auto.setOnCheckedChangeListener(this);
		
		chk_wifi=(TextView) findViewById(R.id.chbWifi);
		// Door modes "0" and "1" get the tap listener and a matching background. Any other value
		// leaves the view disabled, with no listener.
		if(mUserConfig.isWifi().equals("0")){
			chk_wifi.setOnClickListener(new MyOnClickListener());
			chk_wifi.setBackgroundResource(R.drawable.chk_garage_0);
		}else if(mUserConfig.isWifi().equals("1")){
			chk_wifi.setOnClickListener(new MyOnClickListener());
			chk_wifi.setBackgroundResource(R.drawable.chk_garage_1);
		}else{
			chk_wifi.setEnabled(false);
		}
		
	}

	/**
	 * Set to this in onCreate and used to reach the "PP" preferences after logout.
	 */
	private Context context;
	public MyHttpUtil.MyHttpCallback uploadCallback;
	/**
	 * Count of records still waiting for an upload reply. It is set from the dao return value in
	 * the logout dialog, where -1 means no network. Each successful batch lowers it.
	 */
	public int uploadSize = 0;
	public void initApi(){
		// Built once in onCreate. The logout dialog and every exitSign call hand this same object
		// to MyHttpUtil, so it must exist before any click.
		uploadCallback = new MyHttpUtil.MyHttpCallback(){
			@Override
			public void onReady(Context context) {
				
			}
			
			/**
			 * 上传开门记录
			 */
			@Override
			public boolean uploadOpenLockLog(int code, SimpleResult result, List<OpenLockLogRequest> para) {
				// Three outcomes. HTTP 200 with "Success" flags each sent record and may trigger
				// exitSign. A 200 reply with another result closes the dialog and shows the server
				// message or a default one. Anything else closes the dialog and returns the base
				// class result.
				if(code == 200 && result != null){
					if(result.getResult() != null &&  result.getResult().equals("Success")){
						// Each request id is looked up in the local OpenLockLog table, and that
						// row is updated with its uploaded flag set.
						for(OpenLockLogRequest entity : para){
							OpenLockLog bean = mActivity.mApp.getOpenLockLogDao().queryBuilder().where(OpenLockLogDao.Properties.Id.eq(entity.getId())).unique();
							bean.setIsUploaded(true);
							mActivity.mApp.getOpenLockLogDao().update(bean);
						}
						// Example: with uploadSize 5 and replies for batches of 3 then 2, the
						// count goes to 2, then 0. exitSign runs only after the second reply.
						uploadSize = uploadSize - para.size();
						if(uploadSize <= 0){
							//上传完毕  调用退出接口
							MyHttpUtil.exitSign(mActivity, uploadCallback, mUserConfig.getAccountId());
						}
					}else{
						mActivity.dismissDialog();
						if(TextUtils.isEmpty(result.getMessageValue()))
							mActivity.showToast("有开门记录上传失败，无法退出登录");
						else
							mActivity.showToast(result.getMessageValue());
					}
				}else{
					mActivity.dismissDialog();
					return super.uploadOpenLockLog(code, result, para);
				}
				
				return false;
			}
			
			/**
			 * 上传车辆开闸记录
			 */
			@Override
			public boolean uploadOpenGarageLog(int code, SimpleResult result, List<OpenGarageLogRequest> para) {
				if(code == 200 && result != null){
					// Unlike the other two upload replies, success here means messageId "0", not
					// result "Success".
					if(!TextUtils.isEmpty(result.getMessageId()) && result.getMessageId().equals("0")){
						for(OpenGarageLogRequest entity : para){
							// Garage records are flagged in the same OpenLockLog table, by the
							// same id lookup.
							OpenLockLog bean = mActivity.mApp.getOpenLockLogDao().queryBuilder().where(OpenLockLogDao.Properties.Id.eq(entity.getId())).unique();
							bean.setIsUploaded(true);
							mActivity.mApp.getOpenLockLogDao().update(bean);
						}
						uploadSize = uploadSize - para.size();
						if(uploadSize <= 0){
							//上传完毕  调用退出接口
							MyHttpUtil.exitSign(mActivity, uploadCallback, mUserConfig.getAccountId());
						}
					}else{
						mActivity.dismissDialog();
						if(TextUtils.isEmpty(result.getMessageValue()))
							mActivity.showToast("有开门记录上传失败，无法退出登录");
						else
							mActivity.showToast(result.getMessageValue());
					}
				}else{
					mActivity.dismissDialog();
					return super.uploadOpenGarageLog(code, result, para);
				}
				
				return false;
			}
			
			/**
			 * 上传车辆开闸记录
			 */
			@Override
			public boolean uploadOpenGarageLog5(int code, SimpleResult result, List<OpenGarageLog5DTO> para) {
				// Same flow as uploadOpenLockLog, for OpenGarageLog5DTO batches.
				if(code == 200 && result != null){
					if(result.getResult() != null &&  result.getResult().equals("Success")){
						for(OpenGarageLog5DTO entity : para){
							OpenLockLog bean = mActivity.mApp.getOpenLockLogDao().queryBuilder().where(OpenLockLogDao.Properties.Id.eq(entity.getId())).unique();
							bean.setIsUploaded(true);
							mActivity.mApp.getOpenLockLogDao().update(bean);
						}
						uploadSize = uploadSize - para.size();
						if(uploadSize <= 0){
							//上传完毕  调用退出接口
							MyHttpUtil.exitSign(mActivity, uploadCallback, mUserConfig.getAccountId());
						}
					}else{
						mActivity.dismissDialog();
						if(TextUtils.isEmpty(result.getMessageValue()))
							mActivity.showToast("有开门记录上传失败，无法退出登录");
						else
							mActivity.showToast(result.getMessageValue());
					}
				}else{
					mActivity.dismissDialog();
					return super.uploadOpenGarageLog5(code, result, para);
				}
				
				return false;
			}
			
			@Override
			public boolean exitSign(int code, final SimpleResult result) {
				// A 200 reply with "Success" starts the logout. Other replies close the progress
				// dialog and either show a message or defer to the base class.
				if(code == 200 && result != null){
					if(result.getResult() != null &&  result.getResult().equals("Success")){
						// The stored password is cleared only after the chat logout succeeds;
						// if that logout fails, the progress dialog is closed and an error shown.
						DemoApplication.getInstance().logout(new EMCallBack() {
							
							@Override
							public void onSuccess() {
								// The callback's dialog and activity work is posted with
								// runOnUiThread so it runs on the UI thread.
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										mActivity.dismissDialog();
										mUserConfig.setPassword(null);
										//退出登录
										UserConfig.setIsLogin(0);
										//回到登录页面
										Intent intent = new Intent(mActivity, UserLogin.class);
										// NEW_TASK with CLEAR_TASK removes every activity in the
										// task, so Back cannot return to logged-in screens.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										mActivity.finish();
										InterObj.setFlowResult(null);
										// Blanks the cached module entry in the "PP" preferences.
										// commit writes it synchronously.
										context.getSharedPreferences("PP", MODE_PRIVATE).edit().putString("GetPropertyModuleByUserID", "").commit();
									}
								});
							}
							
							@Override
							public void onProgress(int progress, String status) {
							}
							
							@Override
							public void onError(int code, String message) {
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										mActivity.dismissDialog();
										mActivity.showToast("退出登录失败！");
									}
								});
							}

						});
					}else{
						mActivity.dismissDialog();
						if(TextUtils.isEmpty(result.getMessageValue()))
							mActivity.showToast("退出登录失败！");
						else
							mActivity.showToast(result.getMessageValue());
					}
				}else{
					mActivity.dismissDialog();
					return super.exitSign(code, result);
				}
				return false;
			}
		};
	}
	
	@Override
	public void onClick(View view) {
		// The buttons act only when the login state is 1. State 2 shows a no-network toast, and
		// any other value does nothing.
		switch (UserConfig.getIsLogin()) {
		case 1:
			switch (view.getId()) {
			case R.id.btnModifyPwd:
				InterObj.setIntentChooseID(3);
				startActivity(new Intent(this, ModifyUserPwdActivity.class));
				break;
			case R.id.btnUnlogin:
				AlertDialog.Builder exitBuilder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
				exitBuilder.setTitle("提示");
				exitBuilder.setMessage("是否立即退出登录？");
				exitBuilder.setNegativeButton("取消", null);
				exitBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Starts the upload with uploadCallback and keeps the returned pending
						// count, or -1.
						uploadSize = mApp.getOpenLockLogDao().uploadOpenLockLog(mActivity, uploadCallback);
						if(uploadSize == -1){
							mActivity.showToast("当前没有网络，请在连接网络后再试！");
						}else{
							ProgressDialog progressDialog = new ProgressDialog(mActivity, ProgressDialog.THEME_HOLO_LIGHT);
							progressDialog.setMessage("正在退出登录..");
							progressDialog.setCanceledOnTouchOutside(false);
							mActivity.showDialog(progressDialog);
							// With nothing to upload, logout goes straight to exitSign. Otherwise
							// the upload callbacks call it once uploadSize reaches zero.
							if(uploadSize <= 0){
								MyHttpUtil.exitSign(mActivity, uploadCallback, mUserConfig.getAccountId());
							}
						}
					}
				});
				mActivity.showDialog(exitBuilder.create());
				break;

			default:
				break;
			}
			break;
		case 2:
			// 提示网络未连接
			mActivity.showToast("网络未连接");
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chbShake:
			//isChecked 判断复选框是否点击
			//mUserConfig.isShakeAshake() 需要长期摇一摇权限
			isChecked = mUserConfig.isShakeAshake() && isChecked;
			mUserConfig.setIsShake(isChecked);
			chk_shake.setChecked(isChecked);
			break;
		case R.id.chbAutomatic:
			// The activity is passed along with the choice. setChecked with the unchanged value
			// does not fire the listener again.
			mUserConfig.setIsAutoOpenDoor(mActivity, isChecked);
			chk_auto.setChecked(isChecked);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles taps on the door-mode view. The current mode is read at tap time.
	 */
	public class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.chbWifi:
				// Confirming either switch stores the opposite mode, updates the background,
				// returns RESULT_OK to the caller and closes this screen. Cancel leaves everything
				// unchanged.
				if(mUserConfig.isWifi().equals("0")){
					AlertDialog.Builder wifiBuilder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("提示")
					.setMessage("切换至wifi开门，重新配置开门插件")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mUserConfig.setIsWifi("1");
							chk_wifi.setBackgroundResource(R.drawable.chk_garage_1);
							setResult(Activity.RESULT_OK);
							finish();
						}})
					.setNegativeButton("取消", null);
					wifiBuilder.show();
				}else if(mUserConfig.isWifi().equals("1")){
					AlertDialog.Builder wifiBuilder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("提示")
					.setMessage("切换至蓝牙开门，重新配置开门插件")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mUserConfig.setIsWifi("0");
							chk_wifi.setBackgroundResource(R.drawable.chk_garage_0);
							setResult(Activity.RESULT_OK);
							finish();
						}})
					.setNegativeButton("取消", null);
					wifiBuilder.show();
				}
				break;
			}
		}
		
	}
	
}
