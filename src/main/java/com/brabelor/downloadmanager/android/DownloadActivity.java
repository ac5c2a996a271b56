package com.brabelor.downloadmanager.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows the view of each download that is neither complete nor cancelled; its buttons pause,
 * resume and cancel that download.
 */
public class DownloadActivity extends Activity implements DownloadStatusListener {
	// Below external storage. Ends with a separator, since Downloader joins it to file names.
	public static final String DEFAULT_FOLDER = "MusicLib" + File.separator;
	DownloadManager downloadManager;
	LinearLayout linlayDownloads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads);
		linlayDownloads = (LinearLayout) findViewById(R.id.downloads_container);
		downloadManager = DownloadManager.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		downloadManager.setDownloadStatusListener(this);
		showDownloads();
	}

	void showDownloads() {
		linlayDownloads.removeAllViews();
		for (Downloader downloader : downloadManager.getDownloadList()) {
			// A view keeps the parent of an earlier visit to this screen.
			if (downloader.getView().getParent() != null)
				((ViewGroup) downloader.getView().getParent()).removeView(downloader.getView());
			linlayDownloads.addView(downloader.getView());
		}
	}

	@Override
	public void onDownloadingStatusChanged(Downloader.DownloadStatus status, Downloader downloader) {
		showDownloads();
	}

	@Override
	public void onDownloadProgressChanged(int progress, String url) {
	}

	@Override
	public void onDownloadSpeedChanged() {
	}
}
