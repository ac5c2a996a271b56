/*
 * Tests the video list screen opened from the start screen: its rows, downloading a video with
 * progress shown in the row, playing a local or streamed file, and the refusals when offline, with
 * too many downloads, with a full card or with no purchase. setUp serves one thumbnail and one 300
 * KB video on port 8080 and opens the screen with the intent the Videos button starts. Helpers
 * mark the product as bought, drop the network, report no free space, and tap a row, returning the
 * intent that the tap starts.
 */
package com.brabelor.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.TestHost;
import com.brabelor.simpleinappbillingv3.ui.base.AppPreferenceManager;
import com.brabelor.simpleinappbillingv3.ui.base.PurchaseMainActivity;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class VideoListActTest {
	TestHost host;
	StartAct start;
	VideoListAct screen;
	ListView list;

	@Before
	public void setUp() throws Exception {
		host = new TestHost(8080, 15);
		// Copies the stored thumbnail into the temporary folder so the host serves it.
		host.serve("thumbs/morning.png", Files.readAllBytes(Paths.get("stubs/content/thumbs/morning.png")));
		host.serve("videos/morning.mp4", 300 * 1024);
		start = Robolectric.buildActivity(StartAct.class).setup().get();
		screen = Robolectric.buildActivity(VideoListAct.class, StartActTest.tap(start, R.id.btnVideos)).setup().get();
		list = screen.findViewById(R.id.lstvwVideos);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/**
	 * getChildAt counts only the rows on screen, which here are all three.
	 */
	View row(int position, int id) {
		return list.getChildAt(position).findViewById(id);
	}

	/**
	 * Stores the purchase under the product id the screens check, so download taps go ahead
	 * instead of opening the purchase screen.
	 */
	void buy() {
		new AppPreferenceManager(start).setPurchaseStatus(BaseActivity.mBaseEntity.IN_APP_PRODUCT_ID);
	}

	/**
	 * A null active network makes the screen treat the device as offline.
	 */
	void goOffline() {
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	// The external storage reports no free space.
	static void fillCard(BaseActivity screen) {
		// Swaps the screen's Utilities for one whose free-space check returns false.
		screen.mUtilities = new Utilities(screen) {
			public boolean isFreeSpaceAvailableOnSDCard() {
				return false;
			}
		};
	}

	/**
	 * Returns the intent the item click started, or null if it started none.
	 */
	Intent tapRow(int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void rowsShowTitleArtistThumbnailAndDownloadButton() throws Exception {
		assertEquals("Morning Walk", ((TextView) row(0, R.id.txtvwTitle)).getText().toString());
		assertEquals("Studio One", ((TextView) row(0, R.id.txtvwArtist)).getText().toString());
		TestHost.waitFor("thumbnail", () -> ((ImageView) row(0, R.id.imgvwThumb)).getDrawable() != null);
		for (int i = 0; i < 3; i++) {
			// Nothing is downloaded yet, so every row offers download and hides play.
			assertEquals(View.VISIBLE, row(i, R.id.imgvwDwnload).getVisibility());
			assertEquals(View.INVISIBLE, row(i, R.id.imgvwListPlay).getVisibility());
		}
	}

	@Test
	public void downloadShowsProgressThenPlayIconAndTheRowPlaysTheFile() throws Exception {
		// Without the purchase, the tap opens the purchase screen instead.
		buy();
		row(0, R.id.imgvwDwnload).performClick();
		// The percent label must match the bar; a bar at 42 must read "42%".
		TestHost.waitFor("progress in the row", () -> {
			int shown = ((ProgressBar) row(0, R.id.progBarVideoDownload)).getProgress();
			return row(0, R.id.progBarVideoDownload).getVisibility() == View.VISIBLE && shown > 0 && shown < 100
					&& ((TextView) row(0, R.id.txtvwDownloadPercent)).getText().toString().equals(shown + "%");
		});
		TestHost.waitFor("play icon", () -> row(0, R.id.imgvwListPlay).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(0, R.id.imgvwDwnload).getVisibility());
		assertEquals(View.INVISIBLE, row(0, R.id.progBarVideoDownload).getVisibility());
		assertEquals(View.INVISIBLE, row(0, R.id.txtvwDownloadPercent).getVisibility());

		Intent play = tapRow(0);
		assertEquals(VideoViewAct.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isLocal", false));
		// The player gets the manager's local path for the video, not its URL.
		assertEquals(DownloadManager.getInstance(screen).getFilePath(host.url("videos/morning.mp4")),
				play.getStringExtra("videoUrl"));
		// Building the player checks only that it starts with this intent.
		Robolectric.buildActivity(VideoViewAct.class, play).setup();
	}

	@Test
	public void notDownloadedRowStreamsOnlineAndOfflineShowsTheNetworkError() throws Exception {
		buy();
		// Row 1 is not downloaded, so the tap streams the host URL with isLocal false.
		Intent stream = tapRow(1);
		assertEquals(host.url("videos/city.mp4"), stream.getStringExtra("videoUrl"));
		assertEquals(false, stream.getBooleanExtra("isLocal", true));

		goOffline();
		// Offline, the tap starts nothing and shows the network error dialog.
		assertNull(tapRow(1));
		assertEquals(AppConstants.NetworkErrorMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clears the recorded dialog so the next check sees only a new one.
		ShadowAlertDialog.reset();
		row(1, R.id.imgvwDwnload).performClick();
		assertEquals(AppConstants.NetworkErrorMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.VISIBLE, row(1, R.id.imgvwDwnload).getVisibility());
		assertTrue(DownloadManager.getInstance(screen).getDownloadList().isEmpty());
	}

	@Test
	public void downloadTapWithMaxDownloadsRunningShowsTheToast() throws Exception {
		buy();
		DownloadManager manager = DownloadManager.getInstance(screen);
		// Fills SongListAct.MAX_DOWNLOADS slots with running downloads before the tap.
		for (int i = 0; i < SongListAct.MAX_DOWNLOADS; i++) {
			host.serve("busy" + i + ".mp4", 300 * 1024);
			manager.addToDownloadList(host.url("busy" + i + ".mp4"));
		}
		row(2, R.id.imgvwDwnload).performClick();
		assertEquals("We can not add more than 3 files for downloading.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(2, R.id.imgvwDwnload).getVisibility());
		// The refused tap adds nothing to the list.
		assertEquals(SongListAct.MAX_DOWNLOADS, manager.getDownloadList().size());
	}

	@Test
	public void downloadTapWithAFullCardSaysSoAndKeepsTheButton() {
		buy();
		fillCard(screen);
		row(1, R.id.imgvwDwnload).performClick();
		// Runs the main looper so the toast is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Not enough free space to download..", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(1, R.id.imgvwDwnload).getVisibility());
		assertTrue(DownloadManager.getInstance(screen).getDownloadList().isEmpty());
	}

	@Test
	public void unpaidDownloadTapOpensThePurchaseScreenAndStartsNoDownload() throws Exception {
		// Not bought: the tap opens the purchase screen and passes the product id as "PurchaseID".
		row(0, R.id.imgvwDwnload).performClick();
		Intent purchase = shadowOf(screen).getNextStartedActivity();
		assertEquals(PurchaseMainActivity.class.getName(), purchase.getComponent().getClassName());
		assertEquals(BaseActivity.mBaseEntity.IN_APP_PRODUCT_ID, purchase.getStringExtra("PurchaseID"));
		assertTrue(DownloadManager.getInstance(screen).getDownloadList().isEmpty());
	}
}
