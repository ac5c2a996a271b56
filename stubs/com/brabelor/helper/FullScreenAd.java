/*
 * Stand-in for the ad network's full-screen ad, which is not rebuilt here: it shows no ad and
 * only logs where one would show.
 */
package com.brabelor.helper;

import android.app.Activity;

import com.brabelor.utilities.MyLog;

public class FullScreenAd {
	public static void show(Activity activity) {
		MyLog.d("FullScreenAd", "a full-screen ad would show on " + activity.getClass().getSimpleName());
	}
}
