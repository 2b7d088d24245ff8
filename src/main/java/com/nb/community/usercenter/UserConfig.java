/*
 * Keeps the signed-in user's profile, door-opening options and timing settings in one private
 * SharedPreferences file, behind a single shared instance from getInstance. Each getter reads one
 * key and falls back to a fixed default. Each setter writes one key through a shared editor and
 * commits at once. setUserInfo is the bulk path: it copies a server UserInfo into the file through
 * those setters, then writes the garage modules into the open-lock log table through the
 * application's OpenLockLogDao. Login state is the one exception: it lives in a static field and
 * never reaches the file.
 */
package com.nb.community.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.DemoApplication;
import com.nb.community.db.OpenLockLog;
import com.nb.community.db.OpenLockLogDao;
import com.nb.community.entity.OpenGarageLog5DTO;
import com.nb.community.lock.BleLock;
import com.nb.community.webserver.bean.UserInfo;

import ico.ico.util.log;

public class UserConfig {

	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares one
	 * preferences handle and one editor.
	 */
	private static UserConfig instance = null; 
	
	public static final String CONFIG_USER_ACCOUNT_ID = "accountId";
	public static final String CONFIG_USER_ACCOUNT = "account";
	/** 用户名 **/
	public static final String CONFIG_USER_NAME = "name";
	/** 真实姓名 **/
	public static final String CONFIG_USER_RNAME = "rname";
	public static final String CONFIG_USER_MOBILE = "mobilephone";
	public static final String CONFIG_USER_EMAIL = "email";
	/** 用户密码 **/
	public static final String CONFIG_USER_PWD = "pwd";

	/** 用户头像名称 **/
	public static final String CONFIG_HEADIMAGE = "headImage";

	public static final String CONFIG_HEADIMAGEID = "headImageId";


	/**
	 * Despite its name, this is the name of the preferences file opened in the constructor, not a
	 * key stored inside it.
	 */
	public static final String CONFIG_CITY_TAG = "CONFIG_USER_TAG";

	public static final String CONFIG_IDENTITY = "identity";
	public static final String CONFIG_PASSPORT = "passport";
	private static final String ISIDENTIFICATION = "isidentification";
	
	public static final String CONFIG_PASSPORT_IMAGE = "passportImage";
	public static final String CONFIG_PASSPORT_IMAGE_THUMBNAIL = "passportImageThumbnail";
	/** 摇一摇打开 **/
	public static final String CONFIG_ISSHAKE = "isShake";
	public static final String CONFIG_ISSHAKEASHAKE = "IsShakeAshake";
	public static final String CONFIG_ISSHARE = "IsShare";
	public static final String CONFIG_AUTOMATICDOOROPENING = "automaticDoorOpening";
	public static final String CONFIG_AUTO_OPEN_DOOR = "autoOpenDoor";
	
	/** 连续开门锁时间 **/
	public static final String CONFIG_LOCKTIME = "lockTime";

	public static final String TAG_ISLOGIN = "isLogin";
	public static final String CONFIG_BLE_SEARCH_TIME = "bleSearchTime";
	public static final String CONFIG_GARAGE_DOOR_INTERVAL = "garageDoorInterval";
	public static final String CONFIG_SUCCESS_OPEN_TIME = "successOpenTime";
	public static final String CONFIG_FIRST = "first";
	/** 0为蓝牙  1为wifi**/
	public static final String CONFIG_BLE_OR_WIFI = "OpenDoorWay";

	public static final String CONFIG_RUN_MODE = "runMode";

	public static final String CONFIG_LOGIN_TIME = "loginTime";
	/**
	 * Values stored under CONFIG_RUN_MODE; getRunMode returns RUNMODE_COMMUNITY when nothing has
	 * been saved.
	 */
	public static int RUNMODE_COMMUNITY = 0;
	public static int RUNMODE_GARAGE = 1;

	/**
	 * Every getter reads from this file; all keys declared above live in it side by side.
	 */
	private SharedPreferences spBasic;
	/**
	 * Created once in the constructor and shared by every setter; each setter ends with commit, so
	 * every call writes to disk before it returns.
	 */
	private SharedPreferences.Editor spBasicEditor;

	/**-用户是否登录**/
	private static int isLogin=0;
	private static final String CARD = "card";

	// 小区id
	private static final String COMID = "communityid";
	private static final String HOME_GOODS = "home_goods";
	private static final String HOME_GOODS_SHEQU = "shequ";

	private static final String IsAuthentication = "IsAuthentication";

	private static final String SHEQUID = "shequid";
	private static final String VNAME="vname";
	public static final String CONFIG_LOCKS = "lock";
	public static final String CONFIG_PROPERTY_MOUDLE = "propertyMoudle";
	public static final String CONFIG_CURR_ADDRESS = "currAddress";
	public static final String CONFIG_COMMUNITY_SERVICE = "communityService";

	/**
	 * 获取 UserConfig 实例化对象
	 * 
	 * @return UserConfig 对象
	 */
	public static UserConfig getInstance() {
		if(instance == null) {
			instance = new UserConfig();
		}
		return instance;
	}
	
	private UserConfig() {
		// Depends on DemoApplication.getAppContext() returning a context when getInstance is first
		// called.
		spBasic = DemoApplication.getAppContext().getSharedPreferences(
				CONFIG_CITY_TAG, Context.MODE_PRIVATE);
		spBasicEditor = spBasic.edit();
	}

	/**
	 * The value sits only in a static field and is never written to the preferences, so it is back
	 * to 0 each time the process starts.
	 */
	public static int getIsLogin() {
		return isLogin;
	}

	public static void setIsLogin(int isLogin) {
		log.w("isLogin=="+isLogin);
		UserConfig.isLogin = isLogin;
	}

	/**
	 * 存储用户配置信息
	 * 
	 * @param account
	 *            用户名
	 * @param password
	 *            用户密码
	 */
	public void setConfig(String accountId, String account, String name,
			String mobilephone, String email, String password) {
		// All six values go out in a single commit. A null argument clears that key, so its getter
		// then returns its default.
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, accountId);
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, account);
		spBasicEditor.putString(CONFIG_USER_NAME, name);
		spBasicEditor.putString(CONFIG_USER_MOBILE, mobilephone);
		spBasicEditor.putString(CONFIG_USER_EMAIL, email);
		spBasicEditor.putString(CONFIG_USER_PWD, password);
		spBasicEditor.commit();
	}

	/**
	 * 获取用户配置密码
	 * 
	 * @return 用户密码
	 */
	public String getPassword() {
		// Returns null when no password is stored, while getPWD reads the same key but returns ""
		// in that case.
		return spBasic.getString(CONFIG_USER_PWD, null);
	}

	public void setPassword(String password) {
		spBasicEditor.putString(CONFIG_USER_PWD, password);
		spBasicEditor.commit();
	}
	
	public void setAccountID(String id){
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, id);
		spBasicEditor.commit();
	}

	public Long getLoginTime(){
		// -1 means no login time has been saved yet.
		return spBasic.getLong(CONFIG_LOGIN_TIME, -1);
	}

	public void setLoginTime(long loginTime){
		spBasicEditor.putLong(CONFIG_LOGIN_TIME, loginTime);
		spBasicEditor.commit();
	}

	/**
	 * The identity keys are set to empty strings rather than removed, so their getters return ""
	 * either way. The password key is removed, so getPassword returns null afterwards. Email, real
	 * name, head image and all other keys stay as they were.
	 */
	public void clearConfig(){
		spBasicEditor.putString(CONFIG_USER_ACCOUNT_ID, "");
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, "");
		spBasicEditor.putString(CONFIG_USER_NAME, "");
		spBasicEditor.putString(CONFIG_USER_MOBILE, "");
		spBasicEditor.remove(CONFIG_USER_PWD);
		spBasicEditor.commit();
	}

	public String getAccountId() {
		return spBasic.getString(CONFIG_USER_ACCOUNT_ID, "");
	}

	public int getIsAuthentication(){
		// -1 means no value has been stored; setUserInfo fills it from the server's user info.
		return spBasic.getInt(IsAuthentication,-1);
	}

	public void setIsAuthentication(int isAuthentication){
		spBasicEditor.putInt(IsAuthentication,isAuthentication);
		spBasicEditor.commit();
	}

	public String getIsIdentification(){
		return spBasic.getString(ISIDENTIFICATION,"");
	}

	public void setIsIdentification(String isIdentification){
		spBasicEditor.putString(ISIDENTIFICATION,isIdentification);
		spBasicEditor.commit();
	}

	public String getHomeGoods() {
		return spBasic.getString(HOME_GOODS, "");
	}

	public void setHomeGoods(String homeGoods){
		spBasicEditor.putString(HOME_GOODS,homeGoods);
		spBasicEditor.commit();
	}
	public String getHomeShequ() {
		return spBasic.getString(HOME_GOODS_SHEQU, "");
	}

	public void setHomeShequ(String homeShequ){
		spBasicEditor.putString(HOME_GOODS_SHEQU,homeShequ);
		spBasicEditor.commit();
	}
	public String getCid(){
		return spBasic.getString(COMID,"");
	}

	public void setCid(String id){
		spBasicEditor.putString(COMID,id);
		spBasicEditor.commit();
	}

	/**
	 * setUserInfo writes getIdentity() here as well as under CONFIG_IDENTITY, so after a sync both
	 * keys hold the same value.
	 */
	public String getCard(){
		return spBasic.getString(CARD,"");
	}

	public void setCard(String card){
		spBasicEditor.putString(CARD,card);
		spBasicEditor.commit();
	}

	public String getSheQu(){
		return spBasic.getString(SHEQUID,"");
	}

	public void setSheQu(String id){
		spBasicEditor.putString(SHEQUID,id);
		spBasicEditor.commit();
	}


	/**
	 * 获取 账号
	 * 
	 * @return 账号
	 */
	public String getAccount() {
		return spBasic.getString(CONFIG_USER_ACCOUNT, "");
	}

	public void setAccount(String account) {
		spBasicEditor.putString(CONFIG_USER_ACCOUNT, account);
		spBasicEditor.commit();
	}
	
	/**
	 * 获取 用户 姓名
	 * 
	 * @return 姓名
	 */
	public String getName() {
		return spBasic.getString(CONFIG_USER_NAME, "");
	}
	
	public void setName(String name) {
		spBasicEditor.putString(CONFIG_USER_NAME, name);
		spBasicEditor.commit();
	}

	public String getVName(){
		return spBasic.getString(VNAME,"");
	}

	public void setVName(String vname){
		spBasicEditor.putString(VNAME,vname);
		spBasicEditor.commit();
	}

	/**
	 * 获取 用户 真实姓名
	 *
	 * @return 姓名
	 */
	public String getRName() {
		return spBasic.getString(CONFIG_USER_RNAME, "");
	}

	public void setRName(String name) {
		spBasicEditor.putString(CONFIG_USER_RNAME, name);
		spBasicEditor.commit();
	}

	/**
	 * 获取 用户 手机号码
	 * 
	 * @return 手机号码
	 */
	public String getMobile() {
		return spBasic.getString(CONFIG_USER_MOBILE, "");
	}
	
	public void setMobile(String mobilephone) {
		spBasicEditor.putString(CONFIG_USER_MOBILE, mobilephone);
		spBasicEditor.commit();
	}
	
	/**
	 * 获取 用户 Email 地址
	 * 
	 * @return email地址
	 */
	public String getEmail() {
		return spBasic.getString(CONFIG_USER_EMAIL, "");
	}

	public void setEmail(String email) {
		spBasicEditor.putString(CONFIG_USER_EMAIL, email);
		spBasicEditor.commit();
	}
	
	/**
	 * 获取 用户 密码
	 * 
	 * @return 用户密码
	 */
	public String getPWD() {
		// Same key as getPassword, but with "" instead of null when unset.
		return spBasic.getString(CONFIG_USER_PWD, "");
	}
	
	
	public int getLockTime(){
		// -1 when no lock time has been saved.
		return spBasic.getInt(CONFIG_LOCKTIME, -1) ;
	}
	
	public void setLockTime(int lockTime){
		spBasicEditor.putInt(CONFIG_LOCKTIME, lockTime);
		spBasicEditor.commit();
	}
	/** 获取头像 **/
	public String getHeadImage() {
		// Removes exactly one leading slash, so a value stored with a slash still comes back
		// without it. Example: "/img/a.png" reads as "img/a.png", and "//a" reads as "/a".
		String header =  spBasic.getString(CONFIG_HEADIMAGE, "");
		if (header.startsWith("/")) {
			header = header.substring(1);
		}
		return header;
	}

	public void setHeadImage(String headImage) {
		// Null or empty values skip the check and are stored as given. Example: "/u/1.jpg" is
		// stored as "u/1.jpg".
		if (!TextUtils.isEmpty(headImage) && headImage.startsWith("/")) {
			headImage = headImage.substring(1);
		}
		spBasicEditor.putString(CONFIG_HEADIMAGE, headImage);
		spBasicEditor.commit();
	}

	public String getHeadImageId() {
		String header =  spBasic.getString(CONFIG_HEADIMAGEID, "");
		return header;
	}

	public void setHeadImageId(String headImage) {
		spBasicEditor.putString(CONFIG_HEADIMAGEID, headImage);
		spBasicEditor.commit();
	}

	public boolean isShakeAshake() {
		return spBasic.getBoolean(CONFIG_ISSHAKEASHAKE, false);
	}

	public void setIsShakeAshake(boolean isShakeAshake) {
		spBasicEditor.putBoolean(CONFIG_ISSHAKEASHAKE, isShakeAshake).commit();
	}

	public boolean isShake() {
		// Defaults to true, unlike the other flags. setUserInfo forces it to false when
		// shake-a-shake is off for the user.
		return spBasic.getBoolean(CONFIG_ISSHAKE, true);
	}

	public void setIsShake(boolean isShake) {
		spBasicEditor.putBoolean(CONFIG_ISSHAKE, isShake).commit();
	}
	public boolean isShare() {
		return spBasic.getBoolean(CONFIG_ISSHARE, false);
	}

	public void setIsShare(boolean isShare) {
		spBasicEditor.putBoolean(CONFIG_ISSHARE, isShare).commit();
	}

	public boolean isAutomaticDoorOpening(){
		return spBasic.getBoolean(CONFIG_AUTOMATICDOOROPENING, false);
	}


	public void setIsAutomaticDoorOpening(boolean isAutomaticDoorOpening){
		spBasicEditor.putBoolean(CONFIG_AUTOMATICDOOROPENING, isAutomaticDoorOpening).commit();
	}
	
	public boolean isAutoOpenDoor(){
		return spBasic.getBoolean(CONFIG_AUTO_OPEN_DOOR, false);
	}
	
	public void setIsAutoOpenDoor(Context context, boolean isAutoOpenDoor){
		// The old value is read before the write so the broadcast goes out only on a real change.
		// Example: stored false, argument true, so the intent is sent and true is committed. With
		// the same value, no intent is sent but the write still happens. The broadcast is sent
		// before the new value is committed.
		boolean _isAutoOpenDoor = isAutoOpenDoor();
		if(_isAutoOpenDoor != isAutoOpenDoor){
			Intent intent = new Intent("ico.auto.open.state.change");
			context.sendBroadcast(intent);
		}
		spBasicEditor.putBoolean(CONFIG_AUTO_OPEN_DOOR, isAutoOpenDoor).commit();
	}

	public String isWifi(){
		// A string flag, "0" when unset; the constant's comment gives 0 for Bluetooth and 1 for
		// WiFi.
		return spBasic.getString(CONFIG_BLE_OR_WIFI,"0");
	}

	public void setIsWifi(String bleOrWifi){
		spBasicEditor.putString(CONFIG_BLE_OR_WIFI,bleOrWifi).commit();
	}
	public String getIdentity(){
		// This getter and the passport getters below return null, not "", when nothing is stored.
		return spBasic.getString(CONFIG_IDENTITY,null);
	}

	public void setIdentity(String identity){
		spBasicEditor.putString(CONFIG_IDENTITY,identity).commit();
	}
	public String getPassport(){
		return spBasic.getString(CONFIG_PASSPORT,null);
	}
	public void setPassport(String passport){
		spBasicEditor.putString(CONFIG_PASSPORT,passport).commit();
	}
	
	public String getPassportImage(){
		return spBasic.getString(CONFIG_PASSPORT_IMAGE,null);
	}
	public void setPassportImage(String PassportImage){
		spBasicEditor.putString(CONFIG_PASSPORT_IMAGE,PassportImage).commit();
	}
	
	public String getPassportImageThumbnail(){
		return spBasic.getString(CONFIG_PASSPORT_IMAGE_THUMBNAIL,null);
	}

	public void setPassportImageThumbnail(String passportImageThumbnail){
		spBasicEditor.putString(CONFIG_PASSPORT_IMAGE_THUMBNAIL,passportImageThumbnail).commit();
	}

	public int getRunMode(){
		return spBasic.getInt(CONFIG_RUN_MODE,RUNMODE_COMMUNITY);
	}
	public void setRunMode(int mode){
		spBasicEditor.putInt(CONFIG_RUN_MODE,mode).commit();
	}

	public int getBleSearchTime(){
		// Stored as given by the setter and multiplied by 1000 on read. Example: stored 3 returns
		// 3000, and an unset key uses the default 1 and returns 1000.
		int time = spBasic.getInt(CONFIG_BLE_SEARCH_TIME,1);
		return time * 1000;
	}
	public void setBleSearchTime(int time){
		spBasicEditor.putInt(CONFIG_BLE_SEARCH_TIME,time).commit();
	}
	
	public int getGarageDoorInterval(){
		// Same seconds-to-milliseconds scaling, but the default is 0, so an unset interval returns
		// 0.
		int interval = spBasic.getInt(CONFIG_GARAGE_DOOR_INTERVAL,0);
		return interval * 1000;
	}
	public void setGarageDoorInterval(int time){
		spBasicEditor.putInt(CONFIG_GARAGE_DOOR_INTERVAL,time).commit();
	}
	
	public int getSuccessOpenTime(){
		// Unset gives 0; stored 2 gives 2000.
		int interval = spBasic.getInt(CONFIG_SUCCESS_OPEN_TIME,0);
		return interval * 1000;
	}
	public void setSuccessOpenTime(int time){
		spBasicEditor.putInt(CONFIG_SUCCESS_OPEN_TIME,time).commit();
	}
	
	public String getLocks(){
		// Holds whatever JSON string setLocks saved; null when unset.
		return spBasic.getString(CONFIG_LOCKS,null);
	}
	public void setLocks(String json){
		spBasicEditor.putString(CONFIG_LOCKS,json).commit();
	}
	
	public boolean isFirst(){
		// Stays true until setFirst(false) is called.
		return spBasic.getBoolean(CONFIG_FIRST,true);
	}
	
	public void setFirst(boolean first){
		spBasicEditor.putBoolean(CONFIG_FIRST,first).commit();
	}


	public String getPropertyMoudle(){
		// Holds the Jackson JSON that setUserInfo writes from the property module; null if never
		// written.
		return spBasic.getString(CONFIG_PROPERTY_MOUDLE,null);
	}
	public void setPropertyMoudle(String propertyMoudle){
		spBasicEditor.putString(CONFIG_PROPERTY_MOUDLE,propertyMoudle).commit();
	}
	
	public String getCurrAddress(){
		return spBasic.getString(CONFIG_CURR_ADDRESS,null);
	}
	public void setCurrAddress(String currAddress){
		spBasicEditor.putString(CONFIG_CURR_ADDRESS,currAddress).commit();
	}
	
	public String getCommunityService(){
		return spBasic.getString(CONFIG_COMMUNITY_SERVICE,null);
	}
	public void setCommunityService(String communityService){
		spBasicEditor.putString(CONFIG_COMMUNITY_SERVICE,communityService).commit();
	}

	public void setUserInfo(UserInfo mUserInfo) {
		// Every setter here commits on its own. If a call throws partway through, the values
		// written before it stay saved. A null mUserInfo throws on this first line, before
		// anything is written.
		setHeadImage(mUserInfo.getHeadImage1());
		setAccountID(mUserInfo.getUserId());
		setSheQu(mUserInfo.getVid());
		setMobile(mUserInfo.getPhone());
		setRName(mUserInfo.getRealName());
		setName(mUserInfo.getNickname());
		setEmail(mUserInfo.getEmail());
		setCid(mUserInfo.getCommunityid());
		setVName(mUserInfo.getVname());
		setAccount(mUserInfo.getUsername());
		setIsAuthentication(mUserInfo.getIsAuthentication());
		setIsIdentification(mUserInfo.getIsIdentification());
		setCard(mUserInfo.getIdentity());
		setIsShakeAshake(mUserInfo.isShakeAshake());
		// When shake-a-shake is off, the shake option is forced off too. When it is on, the user's
		// own shake setting is left unchanged.
		if(!mUserInfo.isShakeAshake())
			setIsShake(false);
		setIsShare(mUserInfo.isShare());
		setIdentity(mUserInfo.getIdentity());
		setPassport(mUserInfo.getPassport());
		setPassportImage(mUserInfo.getPassportImage());
		setPassportImageThumbnail(mUserInfo.getPassportImageThumbnail());
		// These three values are stored unchanged, and their getters multiply by 1000 on read.
		setBleSearchTime(mUserInfo.getBluetoothSearchTime());
		setGarageDoorInterval(mUserInfo.getGarageDoorInterval());
		setIsAutomaticDoorOpening(mUserInfo.isAutomaticDoorOpening());
		setCurrAddress(mUserInfo.getCurrAddress());
		setCommunityService(mUserInfo.getCommunityService());
		setSuccessOpenTime(mUserInfo.getSuccessOpenTime());
		try {
			// If serialization throws, the stack trace is printed and the earlier stored JSON is
			// kept; the rest of the method still runs.
			setPropertyMoudle(new ObjectMapper().writeValueAsString(mUserInfo.getPropertyModule()));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		// Casts the application context to DemoApplication to reach the shared OpenLockLogDao.
		OpenLockLogDao openLockLogDao = ((DemoApplication)DemoApplication.getAppContext()).getOpenLockLogDao();
		OpenLockLog openLockLog;
		if (null != mUserInfo.getGroundModule()&&mUserInfo.getGroundModule().size()>0){
			for (int i = 0; i < mUserInfo.getGroundModule().size(); i++) {
				// Each element must be an OpenGarageLog5DTO, or the cast throws ClassCastException
				// and the rest of the method is skipped. Every row is marked version 5, garage
				// door type and one-car. insertOrReplace overwrites any row with the same primary
				// key, so repeating a sync replaces rows instead of adding new ones.
				openLockLog = new OpenLockLog((OpenGarageLog5DTO) mUserInfo.getGroundModule().get(i));
				openLockLog.setVersion(5);
				openLockLog.setDoorType(BleLock.DT_GARAGE);
				openLockLog.setOneCar(true);
				openLockLogDao.insertOrReplace(openLockLog);
			}
		}
		if (null != mUserInfo.getUndergroundModule()&&mUserInfo.getUndergroundModule().size()>0){
			for (int i = 0; i < mUserInfo.getUndergroundModule().size(); i++) {
				// Underground entries get the same version, door type and one-car marks as ground
				// entries, so the two lists end up as like rows in one table.
				openLockLog = new OpenLockLog((OpenGarageLog5DTO) mUserInfo.getUndergroundModule().get(i));
				openLockLog.setVersion(5);
				openLockLog.setDoorType(BleLock.DT_GARAGE);
				openLockLog.setOneCar(true);
				openLockLogDao.insertOrReplace(openLockLog);
			}
		}
		
		// 无车库模块时，将所有开锁记录标记为忽略
		if((mUserInfo.getGroundModule()== null  ||  0 == mUserInfo.getGroundModule().size()) && (
				mUserInfo.getUndergroundModule() == null ||0 == mUserInfo.getUndergroundModule().size()
						)){
			try{
				// Runs only when both module lists are null or empty. It sets the Ignore column to
				// 1 on every row of OPEN_LOCK_LOG, including rows saved by earlier syncs. An
				// SQLException is printed and swallowed, so setUserInfo still returns normally.
				openLockLogDao.getDatabase().execSQL(String.format("UPDATE %s SET %s=1", "OPEN_LOCK_LOG", OpenLockLogDao.Properties.Ignore.columnName));
			}catch(SQLException ex){
				ex.printStackTrace();
			}
		}
		

	}
}
