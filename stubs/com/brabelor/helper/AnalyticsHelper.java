/*
 * Stand-in for the analytics service, which is not rebuilt here: it only logs what would be sent.
 */
package com.brabelor.helper;

import android.content.Context;

import com.brabelor.utilities.MyLog;

public class AnalyticsHelper {
	static final String TAG = "AnalyticsHelper";
	static AnalyticsHelper instance;

	public static AnalyticsHelper getInstance(Context context) {
		if (instance == null)
			instance = new AnalyticsHelper();
		return instance;
	}

	public void TrackEvent(String category, String action, String label, Long value) {
		MyLog.d(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void onStart(String trackingId, String screen) {
		MyLog.d(TAG, "start " + screen + " for " + trackingId);
	}

	public void onStop(String screen) {
		MyLog.d(TAG, "stop " + screen);
	}
}
