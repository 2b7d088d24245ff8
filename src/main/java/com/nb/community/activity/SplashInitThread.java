/*
 * Background setup for the splash. It opens the DatabaseBox database and the greenDAO session for
 * the lock log, prunes old uploaded log rows, and loads chat groups and conversations if the chat
 * SDK is already logged in. It then picks the next screen. Missing credentials go to UserLogin.
 * When offline or on a ZMY_ network, the stored login is reused for up to a week. Otherwise a
 * LoginRunnable is posted and loginCallback decides. Dialog, login and navigation steps are posted
 * to activity.handler rather than run on this thread.
 */
package com.nb.community.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.nb.community.DemoHXSDKHelper;
import com.nb.community.db.DBHelper;
import com.nb.community.db.DaoMaster;
import com.nb.community.db.DatabaseBox;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.main.MainsActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.usercenter.UserLogin;

import de.greenrobot.dao.query.DeleteQuery;

import ico.ico.util.Common;
import ico.ico.util.DateUtil;
import ico.ico.util.WifiMgr;

import java.util.Date;

class SplashInitThread extends Thread{
	final SplashActivity activity;

	SplashInitThread(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		DatabaseBox instance = DatabaseBox.getInstance();
        DBHelper mDBHelper = new DBHelper(activity
				.getApplicationContext());
        SQLiteDatabase mDatabase = mDBHelper.getWritableDatabase();
        instance.setDatabase(mDatabase);
        instance.setApplicationContext(activity.getApplicationContext());
        
        // The separate openLock.db is opened through DevOpenHelper; DaoMaster, DaoSession and
        // OpenLockLogDao are stored on mApp in that order because each is built from the one
        // before.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(activity.mApp, "openLock.db", null);
        activity.mApp.setDaoMaster(new DaoMaster(
				helper.getReadableDatabase()));
    	activity.mApp.setDaoSession(activity.mApp.getDaoMaster().newSession());
    	activity.mApp.setOpenLockLogDao(activity.mApp.getDaoSession().getOpenLockLogDao());
    	// 对已经上传过的一周前的日志清空
    	long weekBefore = new Date().getTime() - 604800000;
    	// Both conditions must hold, so only rows older than the cutoff and already uploaded are
    	// deleted; rows not yet uploaded are kept whatever their age.
    	DeleteQuery<OpenLockLog> delStuff = activity.mApp.getOpenLockLogDao().queryBuilder()
    		.where(OpenLockLogDao.Properties.OperationTime.lt(weekBefore), 
    				OpenLockLogDao.Properties.IsUploaded.eq(true))
        		.buildDelete();
    	// Deletes the rows in the database without detaching entities already held by the session.
    	delStuff.executeDeleteWithoutDetachingEntities();
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			// 免登陆情况 加载所有本地群和会话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		}
		// Closes any dialog the activity shows before routing begins.
		activity.handler.post(new DismissDialogRunnable(this));
		// 跳转到不同的页面去
		Intent _intent = null;
		String ssid = WifiMgr.getCurrWifi(activity.mActivity).getSsid();
		// A missing account or password goes straight to UserLogin.
		if (TextUtils.isEmpty(activity.mUser.getAccount()) || TextUtils.isEmpty(activity.mUser.getPassword())){
			_intent = new Intent(activity.mActivity,UserLogin.class);
		}else if (!TextUtils.isEmpty(ssid) && ssid.startsWith("ZMY_") || !Common.isNetEnable(activity.mActivity)){	//wifi的ssid开头是ZMY_或无网络时不联网登录
			// Offline login needs stored locks; without them the user must log in again.
			if (TextUtils.isEmpty(activity.mUser.getLocks())){
				_intent = new Intent(activity.mActivity,UserLogin.class);
			}else if (Math.abs(DateUtil.getCurrentTimes() - activity.mUser.getLoginTime()) < 604800000){	//7 * 24 * 60 * 60 * 1000
				UserConfig.setIsLogin(2);
				_intent = new Intent(activity.mActivity,MainsActivity.class);
			}else{
				activity.mActivity.showToast("\u60a8\u7684\u767b\u5f55\u5df2\u8d85\u65f6\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u91cd\u65b0\u767b\u5165");
				_intent = new Intent(activity.mActivity,UserLogin.class);
			}
		}else{
			// Online path: _intent stays null, so nothing is routed below and loginCallback
			// chooses the screen.
			activity.handler.post(new LoginRunnable(this));
		}
		if (_intent != null){
			if(activity.isJump) _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 不保留原有的Activities堆栈
			// Same delivery rule as loginCallback: park the Intent during migration, otherwise
			// start it after one second and finish.
			if (activity.isMigrate){
				activity.intent = _intent;
			}else{
				final Intent final_intent = _intent;
				activity.handler.postDelayed(new StartIntentRunnable(this, final_intent), 1000L);
			}
		}

	}
}
