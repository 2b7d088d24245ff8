/*
 * Reads the wall clock and formats millisecond timestamps with a caller's SimpleDateFormat
 * pattern, such as Format.YEARTOSEC, in the default locale and time zone.
 */
package ico.ico.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and timestamp formatting with SimpleDateFormat patterns.
 */
public class DateUtil {

	public static class Format {
		public static final String YEARTOSEC = "yyyy-MM-dd HH:mm:ss";
	}

	/** Current time in milliseconds. */
	public static long getCurrentTimes() {
		return System.currentTimeMillis();
	}

	public static String getCurrentTime(String pattern) {
		return fromTimestamp(getCurrentTimes(), pattern);
	}

	public static String fromTimestamp(long timestamp, String pattern) {
		// A new formatter is built on every call, because SimpleDateFormat instances are not
		// thread-safe; an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
	}
}
