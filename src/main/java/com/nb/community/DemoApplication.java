/*
 * Application subclass that sets up the image loader, the chat SDK helper and a connectivity
 * receiver at start, and lazily opens the DAO store of door and garage open logs. Each
 * connectivity change starts a thread that uploads pending logs through uploadCallback, which
 * flags the matching rows as uploaded. Unless the login state is 0, the same thread also posts a
 * login request whose loginCallback stores the user info and checks the device recorded on the
 * server against this phone. The static instance is set in onCreate and cleared in onTerminate, so
 * the static getters rely on onCreate having run.
 */
package com.nb.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.nb.community.db.DaoMaster;
import com.nb.community.db.DaoSession;
import com.nb.community.db.DatabaseBox;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.domain.User;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.entity.OpenGarageLogRequest;
import com.nb.community.entity.OpenLockLogRequest;
import com.nb.community.entity.SimpleResult;
import com.nb.community.login.UserLogin;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.DIOU;
import com.nb.community.webserver.MyHttpUtil;
import com.nb.community.webserver.bean.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ico.ico.ico.BaseApplication;
import ico.ico.util.Common;
import ico.ico.util.log;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Activities cast getApplication() to this class, so the manifest must name it as the application
 * class.
 */
public class DemoApplication extends BaseApplication {

    /**
     * Set to this in onCreate and reset to null in onTerminate; getAppResources, getAppContext,
     * getInstance and getOpenLockLogDao all read it.
     */
    private static DemoApplication instance;

    public static String businessID = null;
    public static String currentUserNick = "";

    /**
     * Created when the class loads but initialised only in onCreate through onInit; the contact,
     * user name, password and logout methods below forward to it.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    /**
     * Shared settings singleton; loginCallback reads the account, password and account id from it.
     */
    public UserConfig mUserConfig;
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted from the receiver's
     * worker thread run on the main thread.
     */
    public Handler handler;

    public BroadcastReceiver networkReceiver; //网络变化广播接收者
    /**
     * Matches connectivity change broadcasts; registered in onCreate and unregistered in
     * onTerminate.
     */
    public IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * daoMaster, daoSession and openLockLogDao stay null until getOpenLockLogDao builds them or
     * the setters assign them.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private OpenLockLogDao openLockLogDao;

    public static Resources getAppResources(){
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getResources();
    }

    public static Context getAppContext(){
        return  instance;
    }

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        //初始化图片加载器
        DIOU.imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        mUserConfig = UserConfig.getInstance();
        handler = new Handler();

        hxSDKHelper.onInit(mApp);   //初始化环信
        networkReceiver = new NetworkReceiver(); //初始化网络广播接收器
        // Connectivity broadcasts are sticky, so registering usually delivers the current state at
        // once, which triggers a first upload and re-login soon after start.
        getInstance().registerReceiver(networkReceiver,networkFilter);  //注册网络变化广播

    }

    /**
     * Runs for every connectivity change, whether the network came up or went down; nothing here
     * checks which.
     */
    public class NetworkReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(final Context context, Intent intent) {
            // A new thread for each broadcast keeps the upload step off the main thread; several
            // broadcasts in a row can start several threads that run at the same time.
            new Thread(){
                @Override
                public void run() {
                    // Skipped until getOpenLockLogDao or setOpenLockLogDao has provided the DAO;
                    // this receiver never creates it.
                    if (openLockLogDao != null){
                        openLockLogDao.uploadOpenLockLog(mApp, uploadCallback);
                    }

                    // State 0 is the value loginCallback sets when the account is bound to another
                    // phone, so a rejected account is not logged in again, while states 1 and 2
                    // both retry.
                    if (UserConfig.getIsLogin() != 0){    //如果进入程序后有注册用户就去登录
                        // Posted to handler so the login request starts on the main thread instead
                        // of this worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyHttpUtil.userLogin(mApp, loginCallback
                                        , mUserConfig.getAccount(), mUserConfig.getPassword(), mApp.versionName);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Also passed to the device registration and version update calls in loginCallback; only the
     * three upload results are handled here, and each returns false.
     */
    MyHttpUtil.MyHttpCallback uploadCallback = new MyHttpUtil.MyHttpCallback() {
        @Override
        public void onReady(Context context) {

        }

        @Override
        public boolean uploadOpenLockLog(int statusCode
                , SimpleResult simpleResult, List<OpenLockLogRequest> list) {
            // Rows are flagged only on HTTP 200 with a non-null body whose result is exactly
            // "Success"; on any other reply they keep isUploaded false.
            if (statusCode == 200 && simpleResult != null) {
                if (simpleResult.getResult() != null && simpleResult.getResult().equals("Success")) {
                    for (OpenLockLogRequest request : list) {
                        // Finds the stored row whose Id equals the request's id and sets its
                        // uploaded flag.
                        OpenLockLog lock = openLockLogDao.queryBuilder()
                                .where(OpenLockLogDao.Properties.Id.eq(request.getId()))
                                .unique();
                        lock.setIsUploaded(true);
                        openLockLogDao.update(lock);
                    }
                }

            }
            return false;
        }

        @Override
        public boolean uploadOpenGarageLog(int statusCode
                , SimpleResult simpleResult, List<OpenGarageLogRequest> list) {
            if (statusCode == 200 && simpleResult != null) {
                // Unlike the other two results, garage logs count as accepted when the message id
                // is "0" rather than when the result is "Success".
                if (!TextUtils.isEmpty(simpleResult.getMessageId())
                        && simpleResult.getMessageId().equals("0")) {
                    for (OpenGarageLogRequest request : list) {
                        // Garage requests are matched against the same OpenLockLog table, so door
                        // and garage records share one store and one uploaded flag.
                        OpenLockLog lock = openLockLogDao.queryBuilder()
                                .where(OpenLockLogDao.Properties.Id.eq(request.getId()))
                                .unique();
                        lock.setIsUploaded(true);
                        openLockLogDao.update(lock);
                    }
                }

            }
            return false;
        }

        @Override
        public boolean uploadOpenGarageLog5(int statusCode
                , SimpleResult simpleResult, List<OpenGarageLog5DTO> list) {
            // Same success rule as uploadOpenLockLog; these records are also rows of the
            // OpenLockLog table.
            if (statusCode == 200 && simpleResult != null) {
                if (simpleResult.getResult() != null && simpleResult.getResult().equals("Success")) {
                    for (OpenGarageLog5DTO request : list) {
                        OpenLockLog lock = openLockLogDao.queryBuilder()
                                .where(OpenLockLogDao.Properties.Id.eq(request.getId()))
                                .unique();
                        lock.setIsUploaded(true);
                        openLockLogDao.update(lock);
                    }
                }

            }
            return false;
        }

    };

    /**
     * Handles the reply to the login posted by NetworkReceiver and sets the login state: 1 on
     * success, 2 on a failed or unexpected reply, and 0 when the account is bound to another
     * phone.
     */
    MyHttpUtil.MyHttpCallback loginCallback = new MyHttpUtil.MyHttpCallback() {
        @Override
        public void onReady(Context context) {
        }

        @Override
        public boolean userLogin(int statusCode
                , SimpleResult simpleResult, UserInfo mUserInfo) {
            // Success needs exactly status 200, a null simpleResult and non-null user info; for
            // example, status 200 with any simpleResult present still sets state 2.
            if (statusCode == 200){    //如果请求成功
                if (simpleResult == null){    //如果返回空值
                    if (mUserInfo != null){ //如果不为空
                        // User info and login time are stored before the device check, so they
                        // stay stored even when that check then rejects the login.
                        UserConfig.getInstance().setUserInfo(mUserInfo);
                        UserConfig.getInstance().setLoginTime(new Date().getTime());
                        UserConfig.setIsLogin(1);
                        String serverPhoneSERIAL = null;
                        // A value equal to the text "null", in any letter case, is treated like a
                        // real null; for example, "NULL" leaves serverPhoneSERIAL null.
                        if (mUserInfo.getPhoneType() != null && !mUserInfo.getPhoneType().equalsIgnoreCase("null")){
                            serverPhoneSERIAL = mUserInfo.getPhoneType();
                        }

                        String serverPhoneSystemVersion = null;
                        if (mUserInfo.getPhoneSystemVersion() != null && !mUserInfo.getPhoneSystemVersion().equalsIgnoreCase("null")){
                            serverPhoneSystemVersion = mUserInfo.getPhoneSystemVersion();
                        }

                        String serverPhoneEquipment = null;
                        if (mUserInfo.getPhoneEquipment() != null && !mUserInfo.getPhoneEquipment().equalsIgnoreCase("null")){
                            serverPhoneEquipment = mUserInfo.getPhoneEquipment();
                        }
                        String localPhoneSerial = "Android";
                        // Build.VERSION.SDK is the API level as a string; it is compared below
                        // with the system version stored on the server.
                        String localPhoneVersion = android.os.Build.VERSION.SDK;
                        String localPhoneMac = Common.getLocalMacAddress(mApp);
                        // The device id and MAC address are joined as id|mac when registered
                        // below, and the binding check looks for either part inside the server's
                        // string.
                        String localPhoneId = Common.getSerial(mApp);
                        log.w(serverPhoneSERIAL+"=="+localPhoneSerial);     //手机类型
                        log.w(serverPhoneSystemVersion+"=="+localPhoneVersion); //系统版本
                        log.w(serverPhoneEquipment+"=="); //手机序列号 和 Mac地址

                        // With no device on record, this phone is bound by sending id|mac together
                        // with the phone type and API level.
                        if(TextUtils.isEmpty(serverPhoneEquipment)){   //如果没有就注册
                            UserConfig.setIsLogin(1);
                            MyHttpUtil.verifiyPhone(mApp, uploadCallback
                                    , mUserConfig.getAccount(),
                                    "",
                                    localPhoneId+"|"+ localPhoneMac,
                                    localPhoneSerial,
                                    localPhoneVersion,
                                    mApp.versionName);
                        }else if((localPhoneId != null && serverPhoneEquipment.contains(localPhoneId)) || (localPhoneMac!=null&& serverPhoneEquipment.contains(localPhoneMac))){ //如果相等
                            // Reached when the stored device string contains the local id or MAC;
                            // for example, a stored "A1|xx" matches a phone with id "A1" even if
                            // its MAC differs. The version info is sent again only when the API
                            // level or phone type on the server differs from this phone's.
                            if (!TextUtils.equals(localPhoneVersion, serverPhoneSystemVersion)
                                    || !TextUtils.equals(localPhoneSerial,serverPhoneSERIAL)){
                                MyHttpUtil.updateVersionInfo(mApp,uploadCallback, mUserConfig.getAccountId()
                                        , localPhoneSerial, localPhoneVersion, mApp.mApp.versionName);
                            }
                            UserConfig.setIsLogin(1);
                        }else{ //如果不相等
                            // Any other device means the account is bound elsewhere: the state
                            // drops to 0 so NetworkReceiver stops logging in, "ico.exit" is
                            // broadcast, and the login screen opens.
                            Toast.makeText(mApp,"该账号已在别的手机玩耍，请他退出后再重新登入！",Toast.LENGTH_LONG).show();
                            UserConfig.setIsLogin(0);
                            mApp.sendBroadcast(new Intent("ico.exit"));    //退出整个程序

                            Intent intent = new Intent(mApp, UserLogin.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mApp.startActivity(intent);
                        }

                    }else{  //如果没有返回数据
                        UserConfig.setIsLogin(2);
                    }
                }else{  //如果有返回值
                    UserConfig.setIsLogin(2);
                }
            }else{
                UserConfig.setIsLogin(2);

            }

            return false;
        }
    };

    /**
     * Contact data, user name and password are held by the chat helper; these methods only forward
     * to it.
     */
    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * Logout is forwarded as well; emCallBack receives the helper's result.
     */
    public void logout(EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the database and unregisters the receiver before instance is cleared, then sends
        // "ico.exit"; Android calls onTerminate only in emulated processes, not on production
        // devices, so this cleanup may never run.
        DatabaseBox.getInstance().closeDatebase();
        getInstance().unregisterReceiver(networkReceiver);
        instance = null;
        sendBroadcast(new Intent("ico.exit"));    //退出整个程序
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * The setters return this so calls can be chained.
     */
    public DemoApplication setDaoMaster(DaoMaster daoMaster) {
        this.daoMaster = daoMaster;
        return this;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DemoApplication setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        return this;
    }

    /**
     * Opens openLock.db on the first call and caches the master, session and DAO; later calls
     * return the cached DAO.
     */
    public OpenLockLogDao getOpenLockLogDao() {
        if (openLockLogDao == null) {

            // The anonymous helper customises only upgrade and downgrade handling.
            DaoMaster.OpenHelper devOpenHelper = new DaoMaster.OpenHelper(mApp, "openLock.db", null) {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only an oldVersion of 4 runs the migration; any other oldVersion passes
                    // through with the schema unchanged.
                    switch (oldVersion) {
                        case 4:
                            // All steps share one transaction: if any statement throws
                            // SQLException, setTransactionSuccessful is skipped, endTransaction
                            // rolls everything back, and the error is only logged, so opening the
                            // database still goes on.
                            db.beginTransaction();
                            try {
                                // Passing true makes the create a no-op when the table already
                                // exists, and the column checks below then decide what to add.
                                OpenLockLogDao.createTable(db, true);
                                //读取建表语句,判断表中已有哪些列
                                Cursor cursor1 = db.rawQuery("SELECT sql FROM sqlite_master WHERE type=? AND name=?"
                                        , new String[]{"table", OpenLockLogDao.TABLENAME});
                                // If sqlite_master has no entry for the table, no columns are
                                // added and the transaction still commits.
                                if (cursor1.moveToFirst()) {
                                    String sql = cursor1.getString(0);//取出创建表的sql语句
                                    //只添加建表语句中还没有的列
                                    if (!sql.contains(String.format("'%s'", OpenLockLogDao.Properties.Version.columnName))) {
                                        //增加新列,并且设置默认值为5
                                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 5;"
                                                , OpenLockLogDao.TABLENAME, OpenLockLogDao.Properties.Version.columnName));
                                        //将这一列的空值设置为4
                                        db.execSQL(String.format("UPDATE %s SET %s=4 WHERE %s IS NULL;"
                                                , OpenLockLogDao.TABLENAME, OpenLockLogDao.Properties.Version.columnName
                                                , OpenLockLogDao.Properties.Version.columnName));
                                    }
                                    // Each check looks for the column name wrapped in single
                                    // quotes inside the stored CREATE TABLE text and adds the
                                    // column only when that quoted form is absent; these columns
                                    // get no default, so existing rows read them as NULL.
                                    if (!sql.contains(String.format("'%s'", OpenLockLogDao.Properties.Garages.columnName))) {
                                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;"
                                                , OpenLockLogDao.TABLENAME, OpenLockLogDao.Properties.Garages.columnName));
                                    }
                                    if (!sql.contains(String.format("'%s'", OpenLockLogDao.Properties.OneCar.columnName))) {
                                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BOOLEAN;"
                                                , OpenLockLogDao.TABLENAME, OpenLockLogDao.Properties.OneCar.columnName));
                                    }
                                    if (!sql.contains(String.format("'%s'", OpenLockLogDao.Properties.ParkingNum.columnName))) {
                                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;"
                                                , OpenLockLogDao.TABLENAME, OpenLockLogDao.Properties.ParkingNum.columnName));
                                    }
                                    if (!sql.contains(String.format("'%s'", OpenLockLogDao.Properties.Ignore.columnName))) {
                                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;"
                                                , OpenLockLogDao.TABLENAME, OpenLockLogDao.Properties.Ignore.columnName));
                                    }
                                }
                                // Marks the transaction for commit; reached only when no
                                // SQLException was thrown above.
                                db.setTransactionSuccessful();
                                log.w("sql执行成功");
                            } catch (SQLException e) {
                                e.printStackTrace();
                                log.w("sql执行失败");
                            } finally {
                                db.endTransaction();
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Overriding the default, which throws on a lower version, lets the database
                    // open on a downgrade and leaves the schema as it is.
                    log.w("onDowngrade");
                }
            };

            // getReadableDatabase runs onUpgrade when the stored version is older; the fields are
            // set through instance, which is this once onCreate has run.
            instance.daoMaster = new DaoMaster(devOpenHelper.getReadableDatabase());
            instance.daoSession = instance.daoMaster.newSession();
            instance.openLockLogDao = instance.daoSession.getOpenLockLogDao();
        }
        return openLockLogDao;
    }

    public DemoApplication setOpenLockLogDao(OpenLockLogDao openLockLogDao) {
        this.openLockLogDao = openLockLogDao;
        return this;
    }

}
