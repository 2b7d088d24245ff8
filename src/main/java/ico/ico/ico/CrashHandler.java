/*
 * Records uncaught exceptions in the error log file and then passes them on. When the log path in
 * IcoConstant.ResourceDir is empty, it hands the exception straight to the previous default
 * handler. Otherwise it renders the stack trace to a string, prefixes a timestamp and the package
 * name, and appends the result to the log file. It then broadcasts an "ico.exit" intent and
 * delegates to that same previous handler.
 */
package ico.ico.ico;

import android.content.Intent;
import android.text.TextUtils;

import ico.ico.util.Common;
import ico.ico.util.IcoConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    public Thread.UncaughtExceptionHandler mDefaultHandler;
    public BaseApplication app;
    public CrashHandler(BaseApplication app) {
        this.app = app;
        // Holds whatever was the default before this object is installed; if it were read after
        // installation, it would point to this handler and delegation would recurse.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    // 获取当前日期字符串
    private static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date nowDate = new Date();
        return sdf.format(nowDate);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (TextUtils.isEmpty(IcoConstant.ResourceDir.LOG_ERROR)) {
            // 如果日志文件根目录为空,让系统处理异常
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            String info = null;
            ByteArrayOutputStream baos = null;
            PrintStream printStream = null;
            try {
                // Prints the stack trace into an in-memory stream to turn it into a string; if
                // this fails, info stays null and the appended text ends with "null".
                baos = new ByteArrayOutputStream();
                printStream = new PrintStream(baos);
                ex.printStackTrace(printStream);
                byte[] data = baos.toByteArray();
                info = new String(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (printStream != null) {
                        printStream.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 获取日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDate =sdf.format(new Date());
            String packageName = app.getPackageName();
            // Each entry starts on a new line with a "yyyy-MM-dd HH:mm:ss" timestamp, three
            // spaces, the package name, a label, then the full trace.
            String finalInfo = "\n"+currentDate + "   "+packageName+"发生崩溃，错误信息如下:\n" +info;
            
            try {
            	//是否会系统进程阻塞?
                Common.writeFile(new File(IcoConstant.ResourceDir.LOG_ERROR), finalInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent("ico.exit");
            app.sendBroadcast(intent);
            // Delegation comes last because the platform default handler normally ends the
            // process, so logging and the broadcast must finish first.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
