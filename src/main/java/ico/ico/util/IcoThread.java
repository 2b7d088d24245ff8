/*
 * A thread with a cooperative stop flag: close only sets the volatile flag, nothing interrupts the
 * thread, and subclass loops must poll isClosed to end.
 */
package ico.ico.util;

/**
 * Thread that can be asked to stop: run() loops check isClosed(); mThread is the thread itself,
 * used by subclasses to sleep, wait and notify.
 */
public class IcoThread extends Thread {
	protected final IcoThread mThread;
	private volatile boolean closed = false;

	public IcoThread() {
		// Fixed at construction to this same object.
		mThread = this;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
