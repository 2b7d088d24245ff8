/*
 * Forwards w, e and ee unchanged to log, so tags and the error-file write behave exactly the same;
 * log.i has no counterpart here.
 */
package ico.ico.util;

/**
 * Same logging calls as {@link log} (the name the older screens use).
 */
public class LogI {

	public static void w(String msg, String... tags) {
		log.w(msg, tags);
	}

	public static void e(String msg, String... tags) {
		log.e(msg, tags);
	}

	public static void ee(String msg, String... tags) {
		log.ee(msg, tags);
	}
}
