/*
 * Builds preconfigured dialogs without showing them, so the caller must call show(). Both dialog
 * kinds are non-cancelable, which means only their buttons can close them.
 */
package com.nb.community.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonMethod {
	public static ProgressDialog progressDialog(Context ctx, String title,
			String msg, String cancel) {
		ProgressDialog pro = new ProgressDialog(ctx);
		// Back and outside taps cannot close the dialog. With a null cancel label, only code can
		// dismiss it.
		pro.setCancelable(false);
		pro.setTitle(title);
		if (msg != null) {
			pro.setMessage(msg);
		}
		if (cancel != null) {
			// Only dismisses the dialog and notifies no one.
			pro.setButton(ProgressDialog.BUTTON_NEGATIVE, cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		return pro;
	}

	public static AlertDialog confirm(Context ctx, String title, String msg,
			final Callback positiveCallback, final Callback negativeCallback,
			String positive, String negative) {
		// Stays null if building throws, so callers must null-check the result.
		AlertDialog conf = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setCancelable(false);
			builder.setMessage(msg);
			builder.setTitle(title);
			if (positive != null) {
				builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (positiveCallback != null) {
							// which is autoboxed to an Integer (the positive button id). error is
							// never called.
							positiveCallback.handle(which);
						}
					}
				});
			}
			if (negative != null) {
				builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (negativeCallback != null) {
							// The negative button also reports through handle, not error, so
							// callers tell the buttons apart by callback instance.
							negativeCallback.handle(which);
						}
					}
				});
			}
			conf = builder.create();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return conf;
	}
}
