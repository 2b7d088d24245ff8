/*
 * Wraps Android log calls around a message and a varargs tag list. The first tag becomes the Log
 * tag, falling back to TAG when there is none or it is null, and each later tag is prefixed to the
 * message in brackets. ee logs at error level and then, once IcoConstant.init has set
 * ResourceDir.LOG_ERROR, appends a timestamped line to that file through Common.writeFile. Any
 * exception from that write is caught and logged, so a failed file write never reaches the caller.
 */
package ico.ico.util;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging helper: the first tag names the log tag (default "ico"), further tags (e.g. the method)
 * prefix the message. ee also appends the message to the error log file.
 */
public class log {
	public static final String TAG = "ico";

	public static void w(String msg, String... tags) {
		Log.w(tag(tags), text(msg, tags));
	}

	public static void e(String msg, String... tags) {
		Log.e(tag(tags), text(msg, tags));
	}

	public static void i(String msg, String... tags) {
		Log.i(tag(tags), text(msg, tags));
	}

	public static void ee(String msg, String... tags) {
		e(msg, tags);
		if (!android.text.TextUtils.isEmpty(IcoConstant.ResourceDir.LOG_ERROR)) {
			try {
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
				// Each entry starts with a newline, so the file opens with a blank line and
				// entries are not newline-terminated.
				Common.writeFile(new File(IcoConstant.ResourceDir.LOG_ERROR),
						"\n" + date + "   " + tag(tags) + ": " + text(msg, tags), true);
			} catch (Exception ex) {
				Log.e(TAG, "无法写入错误日志：" + ex);
			}
		}
	}

	private static String tag(String... tags) {
		return tags != null && tags.length > 0 && tags[0] != null ? tags[0] : TAG;
	}

	private static String text(String msg, String... tags) {
		StringBuilder sb = new StringBuilder();
		// For example, msg x with tags Tcp, run and retry gives "[run][retry] x" under tag Tcp; a
		// null later tag prints as [null].
		for (int i = 1; tags != null && i < tags.length; i++) {
			sb.append('[').append(tags[i]).append(']');
		}
		if (sb.length() > 0) {
			sb.append(' ');
		}
		return sb.append(msg).toString();
	}
}
