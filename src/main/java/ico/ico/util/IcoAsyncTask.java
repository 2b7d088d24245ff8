/*
 * Exposes AsyncTask cancellation as close and isClosed, so a doInBackground loop can poll isClosed
 * and stop early.
 */
package ico.ico.util;

import android.os.AsyncTask;

/**
 * AsyncTask that can be closed: doInBackground loops check isClosed(); close cancels the task.
 */
public abstract class IcoAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public boolean isClosed() {
		return isCancelled();
	}

	public void close(boolean mayInterruptIfRunning) {
		// mayInterruptIfRunning true also interrupts the worker thread if it has started.
		cancel(mayInterruptIfRunning);
	}
}
