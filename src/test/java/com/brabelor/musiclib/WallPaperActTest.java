/*
 * Tests the wallpaper grid opened from the start screen: thumbnails, the empty list, downloading
 * with a progress wheel, opening a saved wallpaper in the viewer, and the refusals for a failing
 * link, a full card or no purchase. setUp serves the three stored wallpapers on port 8080 and
 * opens the grid with the intent the Wallpapers button starts. cell and tapCell look up a view in
 * a cell and tap a cell, returning the intent it starts.
 */
package com.brabelor.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.TestHost;
import com.brabelor.progressbar.ProgressWheel;
import com.brabelor.simpleinappbillingv3.ui.base.AppPreferenceManager;
import com.brabelor.simpleinappbillingv3.ui.base.PurchaseMainActivity;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.AppConstants;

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
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WallPaperActTest {
	TestHost host;
	StartAct start;
	WallPaperAct screen;
	GridView grid;

	@Before
	public void setUp() throws Exception {
		host = new TestHost(8080, 15);
		// Copies the three stored images into the host's folder under wallpapers/.
		for (String name : new String[] { "forest", "desert", "lake" })
			host.serve("wallpapers/" + name + ".png", Files.readAllBytes(Paths.get("stubs/content/wallpapers/" + name + ".png")));
		start = Robolectric.buildActivity(StartAct.class).setup().get();
		screen = Robolectric.buildActivity(WallPaperAct.class, StartActTest.tap(start, R.id.btnWallpapers)).setup().get();
		grid = screen.findViewById(R.id.grdvwWallpapers);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	View cell(int position, int id) {
		return grid.getChildAt(position).findViewById(id);
	}

	void buy() {
		new AppPreferenceManager(start).setPurchaseStatus(BaseActivity.mBaseEntity.IN_APP_PRODUCT_ID);
	}

	Intent tapCell(int position) {
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void gridShowsThumbnailsWithDownloadButtons() throws Exception {
		// One cell for each of the three served wallpapers.
		assertEquals(3, grid.getChildCount());
		TestHost.waitFor("thumbnails", () -> ((ImageView) cell(2, R.id.imgvwWallpaper)).getDrawable() != null);
		for (int i = 0; i < 3; i++)
			assertEquals(View.VISIBLE, cell(i, R.id.imgvwWallpaperDownload).getVisibility());
	}

	@Test
	public void emptyListShowsDataNotAvailableAndCloses() {
		// An empty list under the screen's list extra key makes it show DataNotAvailable and
		// finish.
		Intent empty = new Intent(start, WallPaperAct.class).putParcelableArrayListExtra(
				"com.brabelor.musiclib.WALLPAPER_LIST", new ArrayList<WallpapersCls>());
		WallPaperAct emptyScreen = Robolectric.buildActivity(WallPaperAct.class, empty).setup().get();
		assertEquals(AppConstants.DataNotAvailable, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(emptyScreen.isFinishing());
	}

	@Test
	public void downloadTurnsTheWheelThenHidesTheButtonAndTheViewerShowsTheFile() throws Exception {
		buy();
		// Replaces the served forest image with 300 KB of random bytes.
		host.serve("wallpapers/forest.png", 300 * 1024);
		// A wallpaper not yet downloaded opens nothing and shows a toast instead.
		Intent notYet = tapCell(0);
		assertEquals(null, notYet);
		assertEquals("Wallpaper is not downloaded", ShadowToast.getTextOfLatestToast());

		// Loaded thumbnails make the grid measure itself again.
		TestHost.waitFor("thumbnails", () -> ((ImageView) cell(2, R.id.imgvwWallpaper)).getDrawable() != null);
		cell(0, R.id.imgvwWallpaperDownload).performClick();
		ProgressWheel wheel = (ProgressWheel) cell(0, R.id.progWheelWallpaper);
		// The wheel is shown while the download runs; once it completes, both the wheel and the
		// download button are hidden.
		TestHost.waitFor("wheel turning", () -> wheel.getVisibility() == View.VISIBLE);
		TestHost.waitFor("completed toast", () -> "Wallpaper Download Completed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, cell(0, R.id.imgvwWallpaperDownload).getVisibility());
		assertEquals(View.INVISIBLE, wheel.getVisibility());

		// After the download, tapping the cell opens the photo viewer, which must show a drawable.
		Intent viewer = tapCell(0);
		assertEquals(PhotoViewerAct.class.getName(), viewer.getComponent().getClassName());
		PhotoViewerAct photo = Robolectric.buildActivity(PhotoViewerAct.class, viewer).setup().get();
		assertNotNull(((ImageView) photo.findViewById(R.id.imgvwPhoto)).getDrawable());
	}

	@Test
	public void failingLinkGivesTheButtonBack() throws Exception {
		buy();
		// Deleting the served file makes its link fail.
		new java.io.File(host.folder, "wallpapers/lake.png").delete();
		cell(2, R.id.imgvwWallpaperDownload).performClick();
		TestHost.waitFor("network message", () -> AppConstants.NetworkErrorMessage.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, cell(2, R.id.imgvwWallpaperDownload).getVisibility());
		// The failed link must not read as COMPLETE.
		assertTrue(DownloadManager.getInstance(screen).getStatus(host.url("wallpapers/lake.png")) != DownloadManager.Status.COMPLETE);
	}

	@Test
	public void downloadTapWithAFullCardSaysSoAndKeepsTheButton() {
		buy();
		// Reuses the video test's helper that reports no free space on the card.
		VideoListActTest.fillCard(screen);
		cell(1, R.id.imgvwWallpaperDownload).performClick();
		assertEquals("Not enough free space to download..", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cell(1, R.id.imgvwWallpaperDownload).getVisibility());
		assertTrue(DownloadManager.getInstance(screen).getDownloadList().isEmpty());
	}

	@Test
	public void unpaidDownloadTapOpensThePurchaseScreenAndStartsNoDownload() {
		// Not bought: the tap opens the purchase screen and starts no download.
		cell(0, R.id.imgvwWallpaperDownload).performClick();
		assertEquals(PurchaseMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(DownloadManager.getInstance(screen).getDownloadList().isEmpty());
	}
}
