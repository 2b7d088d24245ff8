/*
 * Gives the app's screens shared plumbing. It holds a handler on the main looper, toasts and one
 * tracked dialog that are posted to the UI thread so background code can call them, a back
 * handler, turning an album pick into a file path, and finishing on an app-wide exit broadcast.
 * The exit receiver is registered in onCreate and unregistered in onDestroy, so subclasses must
 * call through to both super methods. onDestroy also closes the tracked dialog.
 */
package ico.ico.ico;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import ico.ico.util.IcoConstant;

/**
 * Base of the screens: a main-thread handler, toasts callable from any thread, one remembered
 * dialog, the back button, the album result's file path, and closing on the "ico.exit" broadcast.
 */
public class BaseFragActivity extends FragmentActivity {
	/** Made with the object: a screen may be handed messages before its onCreate. */
	public Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onCreate; it is null before that.
	 */
	public LayoutInflater mInflater;

	private Dialog mDialog;
	private Toast mToast;

	/**
	 * Every screen built on this class that is alive when the exit action is broadcast finishes
	 * itself, so one broadcast closes the whole stack.
	 */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		registerReceiver(exitReceiver, new IntentFilter(IcoConstant.Action.BROADCAST_APP_EXIT));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		dismissDialog();
		super.onDestroy();
	}

	/** Short toast; may be called from any thread; null or empty text shows nothing. */
	public void showToast(final String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	/** Long toast; may be called from any thread; null or empty text shows nothing. */
	public void showToasts(final String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	/**
	 * Empty or null text returns before anything is posted; mToast is read and written only inside
	 * the posted runnable, that is, only on the UI thread.
	 */
	private void toast(final String text, final int duration) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous toast is cancelled first, so a burst of messages replaces the one
				// on screen instead of queueing behind it.
				if (mToast != null) {
					mToast.cancel();
				}
				// The application context is used, so the toast holds no reference to this screen.
				mToast = Toast.makeText(getApplicationContext(), text, duration);
				mToast.show();
			}
		});
	}

	/** Shows the dialog and remembers it for dismissDialog(); the one shown before is closed. */
	public void showDialog(final Dialog dialog) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A different dialog that is still showing is closed before the new one is
				// remembered. Passing the same dialog again leaves it open. Passing null closes
				// the old one and then forgets it.
				if (mDialog != null && mDialog != dialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = dialog;
				// Showing is skipped once the screen is finishing; the dialog is still remembered
				// either way.
				if (dialog != null && !isFinishing() && !dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	/** Closes the dialog given to showDialog, if one is showing. */
	public void dismissDialog() {
		// Runs on the calling thread, unlike showDialog. mDialog stays set after dismissal, so a
		// later showDialog with the same dialog shows it again.
		Dialog dialog = mDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The back button of the title bars. */
	public void onClickBack(View v) {
		finish();
	}

	/** File path of the image an album pick returned. */
	public String handleResultForPhoto(Intent data) {
		// data must be the non-null result intent of the pick, with a data URI.
		Uri uri = data.getData();
		String path = null;
		// Asks the media store for the DATA column of the picked item; a null or empty cursor
		// leaves path null.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		// When the store gives no path, the URI's own path is returned instead, as for a file:
		// URI.
		return TextUtils.isEmpty(path) ? uri.getPath() : path;
	}
}
