/*
 * Shared constants in nested holders: broadcast actions, server endpoints built on one base,
 * result and download status codes, storage paths, request codes and extra keys, regular
 * expressions and preference keys. init must run once at application start, before anything writes
 * the error log. ResourceDir.LOG_ERROR starts empty, and log.ee writes no file while it is empty.
 */
package ico.ico.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

public class IcoConstant {

	public static void init(Application app) {
		// External storage is preferred; the private folder is used only when the external path
		// string is empty.
		if (!TextUtils.isEmpty(Environment.getExternalStorageDirectory().toString())) {
			ResourceDir.LOG_ERROR = Environment.getExternalStorageDirectory()+"/NB_Community/error.log";
		} else {
			// getDir creates the app-private folder. The log path adds further folders under it,
			// which Common.writeFile creates on the first write.
			ResourceDir.LOG_ERROR = app.getDir("error", Context.MODE_APPEND).getAbsolutePath()+"/NB_Community/error.log";
		}
	}

	/**
	 * Receivers match these strings exactly; for example, BaseFragActivity finishes on
	 * BROADCAST_APP_EXIT.
	 */
	public static class Action{
		public static final String BROADCAST_DOWNLOAD_STATUS_CHANGE = "ico.download.status.change";
		public static final String BROADCAST_HTTP_STATUS_CHANGE = "ico.download.status.change";
		public static final String BROADCAST_APP_EXIT = "ico.exit";
		public static final String BROADCAST_BACKGROUND_STATE_CHANGE = "ico.background.state.change";
		public static final String BROADCAST_AUTO_OPEN_STATE_CHANGE = "ico.auto.open.state.change";
		public static final String BROADCAST_DATA_RECEIVE = "sunrun.ico.data_receive";
		
	}
	
	public static class Database{
		
	}
	
	public static class Resource{

	}
	
//	服务器地址

	public static class Server {
		/**
		 * Every endpoint below is IP_PORT plus a path, so changing this base moves all requests.
		 */
		public final static String IP_PORT = "http://api.community.example/";
		public final static String USERCERTIFICATIONLIST =IP_PORT+ "SheQuApi/userCertificationList";
		public final static String FINDPWD =IP_PORT+ "SheQuApi/FindPwd";
		public final static String VERIFYPASSWORD =IP_PORT+ "SheQuApi/VerifyPassword";
		public final static String STORELISTANDSEARCHSTORE =IP_PORT+ "SheQuApi/searchStore";
		public final static String GETSTOREDETAIL =IP_PORT+ "SheQuApi/getStoreById";
		public final static String OPENLOCK =IP_PORT+ "SheQuApi/TerminalUser";
		public final static String SENDSMS =IP_PORT+ "SheQuApi/SendSMS";
		public final static String SHARELOCK =IP_PORT+ "SheQuApi/SheQuKey";
		public final static String OBTAINBLELOCK =IP_PORT+ "SheQuApi/GetEquipmentList";
		public final static String LOCKSORT =IP_PORT+ "SheQuApi/LockSort";
		public final static String GETSHEQU =IP_PORT+ "SheQuApi/GetSheQu";
		public final static String GETMYSHE =IP_PORT+ "SheQuApi/GetMyShe";
		public final static String BINDMYSHEQU =IP_PORT+ "SheQuApi/BindMySheQu";
		public final static String HANDOVERCELL =IP_PORT+ "SheQuApi/HandoverCell";
		public final static String DELETEBATCHMYSHEQU =IP_PORT+ "SheQuApi/DelBatchMySheQu";
		public final static String GETSTREET =IP_PORT+ "SheQuApi/GetJieDao";
		public final static String UPLOADOPENLICKLOG = IP_PORT + "SheQuApi/BluetoothData";
		public final static String UPLOADAVATAR = IP_PORT + "SheQuApi/UploadAvatar";
	}

	public static class Result {
		/**
		 * Status codes handed between tasks and screens; each value from 0 to 13 is used once, so
		 * a code names one outcome.
		 */
		public static final int SUCCESS = 0;					//成功
		public static final int HTTP_SUCCESS = 1;				//HTTP访问成功
		public final static int HTTP_TIMEOUT = 2;				//HTTP访问超时
		public final static int HTTP_FAIL = 3;					//HTTP访问失败
		public static final int FAIL = 4;						//失败
		public static final int APPERROR =5;					//应用出错
		public static final int DOWNLOAD_UNSTART = 6;			//下载未开始
		public static final int DOWNLOAD_PREPARE = 7;			//下载准备
		public static final int DOWNLOAD_ING = 8;				//下载中
		public static final int DOWNLOAD_FINISH = 9;			//下载完成
		public static final int DOWNLOAD_PAUSE = 10;			//下载暂停
		public static final int DOWNLOAD_ERROR = 11;			//下载错误
		public static final int ERROR_DIRNOTCREATE = 12;		//创建文件夹错误
		public static final int ERROR_FILENOTCREATE = 13;		//创建文件错误
	}

	public static class ResourceDir {
		/**
		 * Mutable: it stays empty until IcoConstant.init fills it.
		 */
		public static String LOG_ERROR ="";
		public static String IMAGE = "/NB_Community/image/";
	}
	
	public static class Parameter {
		/**
		 * Distinct request codes let onActivityResult tell camera, album and crop results apart.
		 */
		public static final int REQUEST_CODE_CAMERA = 0;
		public static final int REQUEST_CODE_PHOTO = 1;
		public static final int REQUEST_CODE_CROP = 2;
		
		public static final String URL = "url";
		public static final String DOWNLOAD_STATUS = "download_status";
		public static final String HTTP_STATUS = "http_status";
	}
	
	public static class Reg{
		/**
		 * Four groups of one to three digits joined by dots, with no ^ or $. String.matches needs
		 * the whole text to fit, while Matcher.find also accepts it inside longer text.
		 */
		public static final String IP = "(\\d{1,3}[.]{1}){3}\\d{1,3}";
		public static final String MUSIC = ".(wma|mmf|mp3|flac|ape)";
	}
	
	public static class SP{
		/**
		 * Name of the preferences file, and the key of the password stored in it.
		 */
		public static final String FILE_PWD = "wifi";
		public static final String TAG_PWD = "pwd";
	}

	public static String PACKAGENAME_WX = "com.tencent.mm";
	
}
