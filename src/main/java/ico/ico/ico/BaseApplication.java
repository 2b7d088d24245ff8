/*
 * Sets up process-wide services when the application starts: it initializes IcoConstant and
 * registers PgyCrashManager. That registration happens at once if the network is enabled, or later
 * from a connectivity broadcast if not. It then installs CrashHandler as the default
 * uncaught-exception handler and reads the installed version name and code. loadErrorLog reads
 * back the error log file that CrashHandler appends crash traces to and prints it through the log
 * utility.
 */
package ico.ico.ico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.pgyersdk.crash.PgyCrashManager;

import ico.ico.util.Common;
import ico.ico.util.IcoConstant;
import ico.ico.util.log;

import java.io.File;
import java.util.List;

public class BaseApplication extends MultiDexApplication{

	public BaseApplication mApp;

	private ConnectionReceiver connectionReceiver;
	private CrashHandler crashHandler;
	/**
	 * Keeps this default if the package lookup below fails, in which case versionCode stays 0.
	 */
	public String versionName = "3.1.4";
	public int versionCode;
	@Override
	public void onCreate() {
		super.onCreate();
		log.w("全局变量开始启动！", BaseApplication.class.getSimpleName(),"onCreate");
		mApp = this;
		IcoConstant.init(mApp);
	
		if(Common.isNetEnable(mApp)){
			PgyCrashManager.register(this);
		}else{
			// The receiver is created and registered only when the network is off at startup, so
			// connectionReceiver stays null otherwise.
			connectionReceiver = new ConnectionReceiver();
			mApp.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		// Must be constructed before the next line installs it, because its constructor captures
		// the current default handler to delegate to.
		crashHandler = new CrashHandler(mApp);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler); // 将CrashHandler设为程序默认的异常处理器
		PackageManager pm = mApp.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mApp.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			log.ee("无法获取当前项目版本名称,packageName:" + mApp.getPackageName(), BaseApplication.class.getSimpleName(),"onCreate");
		}
	}
	/**
	 * 在模拟环境中程序终止时会被调用
	 */
	public void onTerminate() {
		super.onTerminate();
		// Null when the network was available at startup, since no receiver was registered then.
		if (connectionReceiver != null) {
			mApp.unregisterReceiver(connectionReceiver);
		}
	}
	/*
	 * 接收连接状态改变的广播
	 */
	private class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registers again on every connectivity change that finds the network enabled; the
			// receiver is unregistered only in onTerminate.
			if (Common.isNetEnable(mApp)) {
				PgyCrashManager.register(context);
			}
		}
	}
	private Handler handler = new Handler();
	
	public void loadErrorLog() {
		try {
			// Reads the same file CrashHandler appends to; any failure, including a missing file,
			// is only printed.
			List<Byte> writeText = Common.readFile(new File(IcoConstant.ResourceDir.LOG_ERROR));
			String text = Common.bytes2Str(writeText);
			log.i(text, "error.log");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
