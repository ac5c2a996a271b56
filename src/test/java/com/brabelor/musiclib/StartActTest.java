/*
 * Runs the start screen over the data files in stubs/content and saves a PNG of it and of each
 * screen its buttons open. The helpers tap and savePng are public and static, and the other screen
 * tests reuse tap to open screens with the same intents the buttons start.
 */
package com.brabelor.musiclib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brabelor.downloadmanager.android.DownloadActivity;
import com.brabelor.downloadmanager.android.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as the README runs it: writes target/start.png and a PNG of each screen its buttons
 * open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActTest {

	/**
	 * Clicks the view and returns the next intent the activity started, or null if the click
	 * started none.
	 */
	public static Intent tap(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Draws the window's whole decor view into an ARGB_8888 bitmap of its laid-out size and writes
	 * it to the target folder, which must already exist. The quality argument has no effect for
	 * PNG.
	 */
	public static void savePng(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void startOpensEachScreenWithTheDataFilesItems() throws Exception {
		// Serves the stored files on 8080 with a delay of 0.
		TestHost host = new TestHost(new File("stubs/content"), 8080, 0);
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		savePng(start, "start.png");
		// Counts the siblings of the Videos button: the parent holds one child beyond the three
		// counted.
		assertEquals(3, ((ViewGroup) start.findViewById(R.id.btnVideos).getParent()).getChildCount() - 1);

		Intent videos = tap(start, R.id.btnVideos);
		VideoListAct videoList = Robolectric.buildActivity(VideoListAct.class, videos).setup().get();
		ListView list = videoList.findViewById(R.id.lstvwVideos);
		assertEquals(3, list.getAdapter().getCount());
		// Waits for the third row's thumbnail, so the saved image shows the loaded thumbnails.
		TestHost.waitFor("thumbnails", () -> ((ImageView) list.getChildAt(2).findViewById(R.id.imgvwThumb)).getDrawable() != null);
		savePng(videoList, "videos.png");

		Intent wallpapers = tap(start, R.id.btnWallpapers);
		WallPaperAct wallpaperGrid = Robolectric.buildActivity(WallPaperAct.class, wallpapers).setup().get();
		GridView grid = wallpaperGrid.findViewById(R.id.grdvwWallpapers);
		assertEquals(3, grid.getAdapter().getCount());
		TestHost.waitFor("wallpapers", () -> ((ImageView) grid.getChildAt(2).findViewById(R.id.imgvwWallpaper)).getDrawable() != null);
		savePng(wallpaperGrid, "wallpapers.png");

		Intent downloads = tap(start, R.id.btnDownloads);
		assertEquals(DownloadActivity.class.getName(), downloads.getComponent().getClassName());
		savePng(Robolectric.buildActivity(DownloadActivity.class, downloads).setup().get(), "downloads.png");
		// The host is stopped here at the end of the test rather than in an @After method.
		host.server.stop();
	}
}
