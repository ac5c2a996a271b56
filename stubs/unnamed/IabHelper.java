/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers later on
 * the main thread, as the service does: setup succeeds and every purchase ends unpaid (cancelled).
 * Only a test's own call to answerSetupWith or answerPurchaseWith makes it answer otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
			RESULT_ITEM_ALREADY_OWNED = 7;
	static int setupResponse = RESULT_OK, purchaseResponse = RESULT_USER_CANCELED;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean disposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	// For tests only: how the next setups and purchases are answered.
	public static void answerSetupWith(int response) {
		setupResponse = response;
	}

	public static void answerPurchaseWith(int response) {
		purchaseResponse = response;
	}

	static String describe(int response) {
		switch (response) {
		case RESULT_OK:
			return "OK";
		case RESULT_USER_CANCELED:
			return "User Canceled";
		case RESULT_BILLING_UNAVAILABLE:
			return "Billing Unavailable";
		case RESULT_ITEM_ALREADY_OWNED:
			return "Item Already Owned";
		default:
			return "Error";
		}
	}

	// Each purchase is answered to the listener given with it.
	public void setPurchaseListener(OnIabPurchaseFinishedListener listener) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		final int response = setupResponse;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed)
					listener.onIabSetupFinished(new IabResult(response, describe(response)));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		final int response = purchaseResponse;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed)
					listener.onIabPurchaseFinished(new IabResult(response, describe(response)),
							response == RESULT_OK ? new Purchase(sku) : null);
			}
		});
	}

	// The stand-in starts no store screen, so no result is ever its own.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}
}
