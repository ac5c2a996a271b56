package com.brabelor.downloadmanager.android;

/**
 * Receives the status, progress and speed changes of a Downloader.
 */
public interface DownloadStatusListener {
	void onDownloadingStatusChanged(Downloader.DownloadStatus status, Downloader downloader);

	void onDownloadProgressChanged(int progress, String url);

	void onDownloadSpeedChanged();
}
