/*
 * Helpers for screens: a connectivity check, OK dialogs that only OK can close, and a free-space
 * check on external storage.
 */
package com.brabelor.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class Utilities {
	// Less free space than this on external storage refuses new downloads.
	static final long MIN_FREE_SPACE = 1024 * 1024;
	Context context;

	public Utilities(Context context) {
		this.context = context;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a network that exists but is not
		// connected also gives false.
		return networkInfo != null && networkInfo.isConnected();
	}

	public AlertDialog showDialog(String message, Activity activity) {
		// With a null listener, OK only closes the dialog.
		return showDialog(message, activity, null);
	}

	// Its OK button closes the screen too.
	public AlertDialog showFinishingDialog(String message, final Activity activity) {
		return showDialog(message, activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
	}

	AlertDialog showDialog(String message, Activity activity, DialogInterface.OnClickListener okListener) {
		// Not cancelable, so the back key or a tap outside won't close it.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", okListener).create();
		alertDialog.show();
		return alertDialog;
	}

	public boolean isFreeSpaceAvailableOnSDCard() {
		// A strict comparison. Example: exactly 1048576 usable bytes is refused, and one byte more
		// passes.
		return Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE_SPACE;
	}
}
