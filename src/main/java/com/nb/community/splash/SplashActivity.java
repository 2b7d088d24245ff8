/*
 * Splash screen that, on each resume, prepares the local databases on a worker thread, prunes old
 * open-lock logs and reloads chat groups and conversations, then picks the next screen. The choice
 * follows saved credentials: a missing account or password goes to the login screen, the offline
 * path judges the saved login age, and otherwise an online login runs and loginCallback makes the
 * choice. Every chosen Intent gets the same handling. It gets task-clearing flags when isJump is
 * set, and it is kept in intent when isMigrate is set. Otherwise it is started after sleepTime,
 * and the splash then finishes.
 */
package com.nb.community.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.nb.community.DemoHXSDKHelper;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.db.DBHelper;
import com.nb.community.db.DaoMaster;
import com.nb.community.db.DatabaseBox;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.entity.SimpleResult;
import com.nb.community.login.UserLogin;
import com.nb.community.main.MainsActivity;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.UserInfo;
import com.umeng.message.PushAgent;

import ico.ico.util.Common;
import ico.ico.util.DateUtil;
import ico.ico.util.WifiMgr;
import ico.ico.util.log;

import java.util.Date;

public class SplashActivity extends MyFragActivity {

	/**
	 * Delay in milliseconds between deciding the next screen and starting it.
	 */
	private static final int sleepTime = 1000;
	public MyHttpUtil.MyHttpCallback loginCallback;
	public MyHttpUtil.MyHttpCallback updateCallback;
	private Handler mHandler = new Handler();
	private UserConfig mUser = UserConfig.getInstance();
	/**
	 * Read from the launching Intent; when true the next screen replaces the whole task instead of
	 * stacking on it.
	 */
	public boolean isJump = false;
	private Intent intent;
	/**
	 * When true, the chosen Intent is stored in intent instead of being started.
	 */
	private boolean isMigrate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		isJump = getIntent().getBooleanExtra("isJump", false);
		// Must run before onResume, whose worker thread posts a login request that uses
		// loginCallback.
		initApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		// Database opening and queries run off the main thread; UI work goes through mHandler,
		// which was created on the main thread at field initialisation.
		new Thread() {
			public void run() {
				// 初始化数据库工具
				DatabaseBox.getInstance().setDatabase(
						new DBHelper(getApplicationContext())
								.getWritableDatabase());
				DatabaseBox.getInstance().setApplicationContext(
						getApplicationContext());

				// 初始化这个数据库的相关参数，打开锁的日志的记录表；
				DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mApp,
						"openLock.db", null);
				mApp.setDaoMaster(new DaoMaster(helper.getReadableDatabase()));
				mApp.setDaoSession(mApp.getDaoMaster().newSession());
				mApp.setOpenLockLogDao(mApp.getDaoSession().getOpenLockLogDao());

				// 每次启动应用时，自动删除掉7天以前的并且已经上传成功的日志；
				long time = new Date().getTime() - 1000 * 60 * 60 * 24 * 7;
				// Seven days is 604,800,000 ms, which still fits in an int. Only rows older than
				// that and already uploaded are deleted, so logs not yet uploaded are kept at any
				// age.
				mApp.getOpenLockLogDao()
						.queryBuilder()
						.where(OpenLockLogDao.Properties.OperationTime.lt(time),
								OpenLockLogDao.Properties.IsUploaded.eq(true))
						.buildDelete().executeDeleteWithoutDetachingEntities();

				// 初始化环信消息
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					// 免登陆情况 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					// Only when the chat SDK already reports a login, so no new chat login is
					// needed here.
					EMChatManager.getInstance().loadAllConversations();
				}

				// 结束加载数据库
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mActivity.dismissDialog();
					}
				});

				Intent it = null;
				// The SSID is checked for the ZMY_ prefix. Being on such a network, or having no
				// network at all, selects the offline branch below.
				String wifiName = WifiMgr.getCurrWifi(mActivity).getSsid();
				if (TextUtils.isEmpty(mUser.getAccount())
						|| TextUtils.isEmpty(mUser.getPassword()))// 判断用户是否首次运行;
				{
					it = new Intent(mActivity, UserLogin.class);
				} else if (!TextUtils.isEmpty(wifiName)
						&& wifiName.startsWith("ZMY_")
						|| !Common.isNetEnable(mActivity)) {
					// 用户已登录，脱网状态判断用户登录超过7天;
					if (TextUtils.isEmpty(mUser.getLocks())) {
						// Offline entry needs saved lock data; without it the user must log in.
						it = new Intent(mActivity, UserLogin.class);
					} else if (Math.abs(DateUtil.getCurrentTimes()
							- mUser.getLoginTime()) < 1000 * 60 * 60 * 24 * 7) {
						// 跳转到主界面
						UserConfig.setIsLogin(2);
						// Example: a login 3 days ago gives 259,200,000 ms, which is below
						// 604,800,000, so the main screen opens. Math.abs also counts a clock set
						// backwards as elapsed time.
						it = new Intent(mActivity, MainsActivity.class);
					} else {
						mActivity.showToast("您的登录已超时，请打开网络重新登入");
						it = new Intent(mActivity, UserLogin.class);
					}
				} else {
					// Online path: the request is posted to the main thread and it stays null, so
					// loginCallback.userLogin decides the next screen.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							MyHttpUtil.userLogin(mActivity, loginCallback,
									mUser.getAccount(), mUser.getPassword(),
									mApp.versionName);
						}
					});
				}

				if (it != null) {
					if (isJump) {
						it = it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}

					if (isMigrate) {
						intent = it;
					} else {
						// A final copy is needed so the anonymous Runnable can capture it.
						final Intent lastIntent = it;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mActivity.startActivity(lastIntent);
								mActivity.finish();
							}
						}, sleepTime);
					}
				}
			}
		}.start();
	}

	public void initApi() {
		// Every method here does nothing or returns false; it serves only as the callback for the
		// verifiyPhone and updateVersionInfo requests sent after a successful login.
		updateCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context context) {
			}

			@Override
			public boolean updateVersionInfo(int statusCode, SimpleResult simpleResult) {
				return false;
			}

			@Override
			public boolean verifiyPhone(int statusCode, SimpleResult simpleResult) {
				return false;
			}
		};
		loginCallback = new MyHttpUtil.MyHttpCallback() {
			@Override
			public void onReady(Context context) {
				super.showProgressDialog(context, "提示", "正在登录...");
				// Cancelling the login dialog abandons the attempt and sends the user to the login
				// screen after sleepTime.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent it = new Intent(mActivity,
										UserLogin.class);

								if (isJump) {
									it = it
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								}
								if (isMigrate) {
									intent = it;
								} else {
									mActivity.startActivity(it);
									mActivity.finish();
								}
							}
						}, sleepTime);
					}
				});
			}

			// Outcome order: a non-200 code is a failure, a non-null result carries a server
			// message, and only a null result with userInfo counts as a successful login.
			public boolean userLogin(int code, SimpleResult result,
					UserInfo userInfo) {
				Intent it = null;
				if (code != 200) {
					onFailure(mActivity, code, null, null, null);
					it = new Intent(mActivity, UserLogin.class);
				} else if (result == null) {
					if (userInfo != null) {
						mUser.setUserInfo(userInfo);
						mUser.setLoginTime(new Date().getTime());
						UserConfig.setIsLogin(1);
						String clientType = null;
						String clientVersion = null;
						String equipment = null;

						// The server may send the literal text "null", in any case; it is treated
						// the same as an absent value.
						if (userInfo.getPhoneType() != null
								&& !userInfo.getPhoneType().equalsIgnoreCase(
										"null")) {
							clientType = userInfo.getPhoneType();
						}
						if (userInfo.getPhoneSystemVersion() != null
								&& !userInfo.getPhoneSystemVersion()
										.equalsIgnoreCase("null")) {
							clientVersion = userInfo.getPhoneSystemVersion();
						}
						if (userInfo.getPhoneEquipment() != null
								&& !userInfo.getPhoneEquipment()
										.equalsIgnoreCase("null")) {
							equipment = userInfo.getPhoneEquipment();
						}

						String sdk_type = "Android";
						// The API level as a string, compared below with the version the server
						// has on record.
						String sysVerson = Build.VERSION.SDK;
						String macAddress = Common
								.getLocalMacAddress(mActivity);
						String serial = Common.getSerial(mActivity);

						log.w(clientType + "==" + sdk_type);
						log.w(clientVersion + "==" + sysVerson);
						log.w(equipment + "==");

						// No device registered yet: accept the login and register this device as
						// "serial|mac" through verifiyPhone.
						if (TextUtils.isEmpty(equipment)) {
							UserConfig.setIsLogin(1);
							it = new Intent(mActivity, MainsActivity.class);
							MyHttpUtil.verifiyPhone(mActivity, updateCallback,
									mUser.getAccount(), "", serial + "|"
											+ macAddress, sdk_type, sysVerson,
									mActivity.mApp.versionName);
						} else if (!(serial != null
								&& equipment.contains(serial)
								|| macAddress != null
								&& equipment.contains(macAddress)))
						{
							// 设备序列号和MAC地址都不匹配，账号已在其他设备登录
							mActivity.showToast("该账号已在别的手机玩耍，请他退出后再重新登入！");
							// Reached when the registered equipment contains neither this device's
							// serial nor its MAC. For example, equipment "abc|01:02" with serial
							// "abc" matches and does not reach here.
							it = new Intent(mActivity, UserLogin.class);
						} else {
							// Same device, but a recorded OS version or client type that differs
							// from this one is sent to the server before entering the main screen.
							if (!TextUtils.equals(sysVerson, clientVersion)
									|| !TextUtils.equals(sdk_type, clientType)) {
								MyHttpUtil.updateVersionInfo(mActivity,
										updateCallback, mUser.getAccountId(),
										sdk_type, sysVerson,
										mActivity.mApp.versionName);
							}
							UserConfig.setIsLogin(1);
							it = new Intent(mActivity, MainsActivity.class);
						}
					} else {
						mActivity.showToast("无法获取用户信息，请检查网络状态！");
						it = new Intent(mActivity, UserLogin.class);
					}
				} else {
					mActivity.showToast(result.getMessageValue());
					it = new Intent(mActivity, UserLogin.class);
				}

				if (it != null) {
					if (isJump) {
						it = it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					// Same hand-off as the offline path: keep the Intent when isMigrate is set,
					// otherwise start it after sleepTime and finish.
					if (isMigrate) {
						intent = it;
					} else {
						final Intent lastIntent = it;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mActivity.startActivity(lastIntent);
								mActivity.finish();
							}
						}, sleepTime);
					}
				}
				return false;
			}
		};
	}
}
