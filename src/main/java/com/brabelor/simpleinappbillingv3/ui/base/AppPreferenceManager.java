/*
 * Wraps a private preferences file in which each product id is a key and its value is the purchase
 * status.
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the purchase status per product id: "PurchaseDone" once bought, "" before.
 */
public class AppPreferenceManager {
	static final String PREFS_NAME = "purchases", PURCHASE_DONE = "PurchaseDone";
	SharedPreferences preferences;

	public AppPreferenceManager(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getPurchaseStatus(String strPurchaseId) {
		// An id that was never stored returns the default instead of failing.
		return preferences.getString(strPurchaseId, "");
	}

	public void setPurchaseStatus(String strPurchaseId) {
		// apply writes to disk in the background, but getPurchaseStatus sees the new value at
		// once.
		preferences.edit().putString(strPurchaseId, PURCHASE_DONE).apply();
	}
}
