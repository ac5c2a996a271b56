/*
 * Tests the download manager end to end against a local content host: a plain download, pause,
 * resume and cancel from the downloads screen, unpacking of zip files, restarting a partial file,
 * and failing links. Each test gets a fresh host and manager in setUp. A listener records each
 * status change as "STATUS url" and each progress percent, so the tests can poll for them. Waits
 * go through TestHost.waitFor, which runs the main looper so that posted UI updates and callbacks
 * are delivered while the worker threads download.
 */
package com.brabelor.downloadmanager.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * The Robolectric application context, shared by the manager, the database helper and the
	 * notification lookup.
	 */
	Context context = RuntimeEnvironment.getApplication();
	TestHost host;
	DownloadManager manager;
	// The screen in front: what it hears, and the progress it is told
	List<String> heard = new ArrayList<String>();
	List<Integer> progress = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// The host must be built before getInstance, because its constructor clears
		// DownloadManager.instance; in the other order the manager from the previous test would be
		// reused. Port 0 picks a free port, so the tests build addresses with host.url rather than
		// a fixed one.
		host = new TestHost(0, 15);
		manager = DownloadManager.getInstance(context);
		manager.setDownloadStatusListener(new DownloadStatusListener() {
			public void onDownloadingStatusChanged(Downloader.DownloadStatus status, Downloader downloader) {
				heard.add(status + " " + downloader.getUrl());
			}

			public void onDownloadProgressChanged(int percent, String url) {
				progress.add(percent);
			}

			// Speed changes are not recorded.
			public void onDownloadSpeedChanged() {
			}
		});
	}

	@After
	public void tearDown() {
		// Stops the content host so that its port and threads do not carry over into the next
		// test.
		host.server.stop();
	}

	/**
	 * Polls the manager's status for up to 20 seconds, running the main looper between checks, and
	 * fails with a message naming the url and the status.
	 */
	void waitForStatus(String url, DownloadManager.Status status) throws Exception {
		TestHost.waitFor(url + " " + status, () -> manager.getStatus(url) == status);
	}

	@Test
	public void downloadRunsToCompleteWithProgressAndNotification() throws Exception {
		// 300 * 1024 = 307200 random bytes, stored under a file name that contains a space, while
		// the URL on the next line is percent-encoded.
		byte[] song = host.serve("songs/My Song.mp3", 300 * 1024);
		String url = host.url("songs/My%20Song.mp3");
		manager.addToDownloadList(url);
		// The only entry, because a single download was added.
		Downloader downloader = manager.getDownloadList().get(0);
		assertEquals(DownloadManager.Status.IN_PROGRESS, manager.getStatus(url));

		// Only a value strictly between 0 and 100 shows that the row's bar moved during the
		// transfer, not just at its start or end.
		TestHost.waitFor("progress in the download view", () -> {
			int shown = ((ProgressBar) downloader.getView().findViewById(R.id.download_progressBar)).getProgress();
			return shown > 0 && shown < 100;
		});
		waitForStatus(url, DownloadManager.Status.COMPLETE);
		TestHost.waitFor("COMPLETE heard", () -> heard.contains("COMPLETE " + url));

		// Needs at least two progress callbacks, each within 0..100 and none lower than the one
		// before it.
		assertTrue(progress.size() >= 2);
		for (int i = 0; i < progress.size(); i++)
			assertTrue(progress.get(i) >= 0 && progress.get(i) <= 100 && (i == 0 || progress.get(i) >= progress.get(i - 1)));
		String path = manager.getFilePath(url);
		// The saved name is the decoded form "My Song.mp3", not "My%20Song.mp3".
		assertTrue(path.endsWith("My Song.mp3"));
		assertArrayEquals(song, Files.readAllBytes(new File(path).toPath()));
		DatabaseHelper database = new DatabaseHelper(context);
		// Polled rather than read once, because the stored row can lag behind the COMPLETE status.
		TestHost.waitFor("sizes stored", () -> ("" + song.length).equals(database.getDownloadInfo(url).getDownloadedSize()));
		DownloadInfo row = database.getDownloadInfo(url);
		assertEquals("1", row.getStatus());
		assertEquals("" + song.length, row.getTotalSize());
		assertEquals("" + song.length, row.getDownloadedSize());
		// A finished download is taken off the manager's list.
		assertTrue(manager.getDownloadList().isEmpty());
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// "android.title" is the notification's title extra.
		assertEquals("Downloading", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
	}

	@Test
	public void pauseResumeAndCancelFromTheDownloadsScreen() throws Exception {
		// 600 * 1024 = 614400 bytes each, so there is room to pause partway.
		byte[] video = host.serve("videos/long.mp4", 600 * 1024);
		host.serve("videos/other.mp4", 600 * 1024);
		String url = host.url("videos/long.mp4"), other = host.url("videos/other.mp4");
		// The screen is built before the downloads are added, so its rows appear as each download
		// is added.
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		manager.addToDownloadList(url);
		manager.addToDownloadList(other);
		LinearLayout rows = screen.findViewById(R.id.downloads_container);
		TestHost.waitFor("both downloads shown", () -> rows.getChildCount() == 2);
		View row = rows.getChildAt(0), otherRow = rows.getChildAt(1);
		// Entry 0 is the first download added, url; its row is child 0.
		Downloader downloader = manager.getDownloadList().get(0);

		// More than 51200 bytes must arrive before the pause, so the partial file is not empty.
		TestHost.waitFor("some bytes", () -> downloader.getDownloadedSize() > 50 * 1024);
		row.findViewById(R.id.download_btn_pause).performClick();
		// A real-time pause lets the worker thread stop writing before the sizes are compared.
		Thread.sleep(300);
		TestHost.waitFor("PAUSED shown", () -> "PAUSED".equals(
				((TextView) row.findViewById(R.id.download_txt_status)).getText().toString()));
		int partial = downloader.getDownloadedSize();
		// The counted size must match the bytes on disk, because resuming asks the host for the
		// rest from this offset.
		assertEquals(partial, new File(downloader.getdownlodFilepath()).length());
		assertTrue(partial + " of " + video.length, partial < video.length);
		// A paused download still reports IN_PROGRESS to the manager.
		assertEquals(DownloadManager.Status.IN_PROGRESS, manager.getStatus(url));

		// The same button toggles the download back on.
		row.findViewById(R.id.download_btn_pause).performClick();
		TestHost.waitFor("more bytes", () -> downloader.getDownloadedSize() > partial + 50 * 1024);
		// Paused and resumed at once, while the first worker waits in a read
		row.findViewById(R.id.download_btn_pause).performClick();
		row.findViewById(R.id.download_btn_pause).performClick();
		waitForStatus(url, DownloadManager.Status.COMPLETE);
		// Resuming sends a ranged GET from the paused offset; with partial = 102400 the log holds
		// "GET /videos/long.mp4 bytes=102400-".
		assertTrue(host.server.requests.contains("GET /videos/long.mp4 bytes=" + partial + "-"));
		assertArrayEquals(video, Files.readAllBytes(new File(manager.getFilePath(url)).toPath()));

		// The close button cancels the second download. Afterwards it has no file path and reads
		// as NOT_DOWNLOADED.
		otherRow.findViewById(R.id.download_btn_close).performClick();
		TestHost.waitFor("cancelled row gone", () -> rows.getChildCount() == 0);
		assertNull(manager.getFilePath(other));
		assertEquals(DownloadManager.Status.NOT_DOWNLOADED, manager.getStatus(other));
	}

	/**
	 * Takes name and text pairs in turn and builds an in-memory zip with one entry per pair. A
	 * name ending in "/" with empty text makes a folder entry. An odd count of arguments throws
	 * when namesAndTexts[i + 1] is read.
	 */
	static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void zipIsUnpackedBesideItAndAnEntryLeavingTheFolderStopsTheUnpack() throws Exception {
		// pack.zip holds a file at its top level and one inside a folder entry; evil.zip holds one
		// ordinary entry and then one whose name climbs out through "../".
		host.serve("pack.zip", zip("a.txt", "first", "sub/", "", "sub/b.txt", "second"));
		host.serve("evil.zip", zip("inside.txt", "in", "../outside.txt", "out"));
		manager.addToDownloadList(host.url("pack.zip"));
		manager.addToDownloadList(host.url("evil.zip"));
		// Both zips are saved beside each other, so their contents are checked in this one folder.
		File folder = new File(manager.getFilePath(host.url("pack.zip"))).getParentFile();

		// Saved under a chosen folder and name
		File chosen = Files.createTempDirectory("chosen").toFile();
		host.serve("other.zip", zip("c.txt", "third"));
		// Built directly with a folder path ending in "/" and a file name, instead of through
		// addToDownloadList; the manager is set as its listener so it hears the status changes.
		Downloader downloader = new Downloader(context, host.url("other.zip"), chosen + "/", "other");
		downloader.setDownloadStatusListener(manager);
		downloader.startDownload("firstTime");

		TestHost.waitFor("unpacked", () -> new File(folder, "sub/b.txt").exists() && new File(folder, "inside.txt").exists()
				&& new File(chosen, "c.txt").exists());
		// Gives any further unpacking time to run before checking that nothing was written outside
		// the folder.
		Thread.sleep(300);
		assertEquals("first", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), "UTF-8"));
		// "../outside.txt" would land in the parent of the download folder.
		assertFalse(new File(folder.getParentFile(), "outside.txt").exists());
	}

	@Test
	public void partialFileFromAHostIgnoringRangeIsWrittenAgainFromTheStart() throws Exception {
		// 100 * 1024 = 102400 bytes from a seeded Random, so every run uses the same content.
		byte[] song = new byte[100 * 1024];
		new Random(1).nextBytes(song);
		// This host answers every request, ranged or not, with 200 and the whole body.
		HttpServer plain = TestHost.plainHost(song, true);
		// A partial file is placed where the manager saves this URL's name, so the download starts
		// from an existing file.
		File partial = new File(Environment.getExternalStorageDirectory(), "MusicLib/whole.mp3");
		partial.getParentFile().mkdirs();
		// The first 30 * 1024 = 30720 bytes are already present.
		Files.write(partial.toPath(), Arrays.copyOf(song, 30 * 1024));
		String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/whole.mp3";
		manager.addToDownloadList(url);
		waitForStatus(url, DownloadManager.Status.COMPLETE);
		plain.stop(0);
		// The file must equal the body exactly; appending the full 200 answer to the 30720 bytes
		// already there would give 133120 bytes.
		assertArrayEquals(song, Files.readAllBytes(partial.toPath()));
	}

	@Test
	public void linkAnswering404OrWithNoLengthEndsInErrorAndTheScreenHearsIt() throws Exception {
		// A length of 0 in sendResponseHeaders makes the reply chunked, so it carries no
		// Content-Length.
		HttpServer plain = TestHost.plainHost(new byte[4096], false);
		// The first link was never served to the content host; the second answers without a
		// length.
		for (String url : new String[] { host.url("missing.mp3"), "http://127.0.0.1:" + plain.getAddress().getPort() + "/x.mp3" }) {
			manager.addToDownloadList(url);
			TestHost.waitFor("ERROR heard", () -> heard.contains("ERROR " + url));
			// A download that ends in ERROR reads as NOT_DOWNLOADED through the manager.
			assertEquals(DownloadManager.Status.NOT_DOWNLOADED, manager.getStatus(url));
		}
		plain.stop(0);
		// The failed downloads stay on the list; entry 1 is the second link, with ERROR status.
		assertEquals(Downloader.DownloadStatus.ERROR, manager.getDownloadList().get(1).getStatus());
	}
}
