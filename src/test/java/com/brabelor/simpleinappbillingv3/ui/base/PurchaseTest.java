/*
 * Tests the purchase flow started through InApp_Main from the start screen. TestHost resets the
 * billing answers in each setUp: setup succeeds and the purchase is cancelled, so a test overrides
 * an answer before asking. askForPurchase opens the purchase screen from the started intent and
 * runs the main looper; dialogSaying checks the latest dialog's message. The tests then check the
 * stored purchase state and, after a purchase, that a wallpaper download completes.
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.TestHost;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.StartAct;
import com.brabelor.musiclib.StartActTest;
import com.brabelor.musiclib.WallPaperAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * The product id that askForPurchase passes and that the purchase screen must receive as
	 * "PurchaseID".
	 */
	static final String PRODUCT = "com.brabelor.musiclib.downloads";
	TestHost host;
	StartAct start;
	InApp_Main inapp;

	@Before
	public void setUp() throws Exception {
		// Port 8080 with a delay of 0; the constructor also clears the download manager and resets
		// the billing answers.
		host = new TestHost(8080, 0);
		start = Robolectric.buildActivity(StartAct.class).setup().get();
		inapp = new InApp_Main(start);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	// Asks for the purchase as a screen does and runs the purchase screen that opens.
	PurchaseMainActivity askForPurchase() {
		inapp.askForPurchase(PRODUCT);
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(PRODUCT, intent.getStringExtra("PurchaseID"));
		PurchaseMainActivity screen = Robolectric.buildActivity(PurchaseMainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Idles the main looper first, so a dialog posted by the previous step exists before it is
	 * read.
	 */
	static AlertDialog dialogSaying(String message) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void unpaidPurchaseClosesTheScreenAndLeavesItNotDone() {
		// With the default cancelled answer, the screen finishes and the product is not marked
		// done.
		assertTrue(askForPurchase().isFinishing());
		assertFalse(inapp.is_inApp_done(PRODUCT));
	}

	@Test
	public void completedPurchaseIsStoredAndDownloadTapsStartDownloads() throws Exception {
		IabHelper.answerPurchaseWith(IabHelper.RESULT_OK);
		assertTrue(askForPurchase().isFinishing());
		assertTrue(inapp.is_inApp_done(PRODUCT));
		// A completed purchase also sets the product id the screens check.
		assertEquals(PRODUCT, BaseActivity.mBaseEntity.IN_APP_PRODUCT_ID);

		host.serve("wallpapers/forest.png", 1000);
		WallPaperAct wallpapers = Robolectric.buildActivity(WallPaperAct.class,
				StartActTest.tap(start, R.id.btnWallpapers)).setup().get();
		// findViewById returns the first matching view, the download button of the first cell.
		wallpapers.findViewById(R.id.imgvwWallpaperDownload).performClick();
		DownloadManager manager = DownloadManager.getInstance(start);
		TestHost.waitFor("download", () -> manager.getStatus(host.url("wallpapers/forest.png")) == DownloadManager.Status.COMPLETE);
		// A download that finishes at once stays complete: it leaves the list of running ones.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.getDownloadList().isEmpty());
	}

	@Test
	public void itemAlreadyOwnedIsRestoredThroughTheTwoDialogs() {
		// An owned item goes through an offer to restore it for free, then a confirmation;
		// confirming both marks it done.
		IabHelper.answerPurchaseWith(IabHelper.RESULT_ITEM_ALREADY_OWNED);
		PurchaseMainActivity screen = askForPurchase();
		dialogSaying("You have already purchased this. Would you like to get it again for free?")
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogSaying("You have successfully restored the product.").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inapp.is_inApp_done(PRODUCT));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void setupFailureShowsTheSettingsDialogWhoseOkCloses() {
		// When setup fails, the screen stays open until the dialog's OK is pressed.
		IabHelper.answerSetupWith(IabHelper.RESULT_BILLING_UNAVAILABLE);
		PurchaseMainActivity screen = askForPurchase();
		assertFalse(screen.isFinishing());
		dialogSaying("Unable to purchase, please check your Google Play Store settings.")
				.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertFalse(inapp.is_inApp_done(PRODUCT));
	}
}
