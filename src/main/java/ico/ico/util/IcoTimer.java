/*
 * A Timer whose close cancels all scheduled tasks and records it, so callers can check isClosed
 * before scheduling, which throws on a cancelled timer.
 */
package ico.ico.util;

import java.util.Timer;

/**
 * Timer that remembers whether it was closed.
 */
public class IcoTimer extends Timer {
	private volatile boolean closed = false;

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
		cancel();
	}
}
