package com.brabelor.downloadmanager.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Keeps the downloads of the whole app, so a download goes on when its screen closes. It listens
 * to every Downloader and hands each callback on to the screen in front, on the main thread.
 */
public class DownloadManager implements DownloadStatusListener {
	public enum Status {
		NOT_DOWNLOADED, IN_PROGRESS, COMPLETE
	}

	static DownloadManager instance;
	Context context;
	DatabaseHelper mdatabaseHelper;
	ArrayList<Downloader> alDownloaders = new ArrayList<Downloader>();
	DownloadStatusListener screenListener;
	Handler mainHandler = new Handler(Looper.getMainLooper());

	DownloadManager(Context context) {
		this.context = context.getApplicationContext();
		mdatabaseHelper = new DatabaseHelper(this.context);
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager(context);
		return instance;
	}

	// 512 gives "512 B", 1536 gives "1.5 KB", 3145728 gives "3.0 MB".
	public static String showFileSize(int bytes) {
		if (bytes < 1024)
			return bytes + " B";
		if (bytes < 1024 * 1024)
			return String.format("%.1f KB", bytes / 1024f);
		return String.format("%.1f MB", bytes / (1024f * 1024f));
	}

	public void setDownloadStatusListener(DownloadStatusListener screenListener) {
		this.screenListener = screenListener;
	}

	// COMPLETE once the database marks the url done; IN_PROGRESS while a download of it is
	// listed and has not failed.
	public Status getStatus(String url) {
		DownloadInfo info = mdatabaseHelper.getDownloadInfo(url);
		if (info != null && "1".equals(info.getStatus()))
			return Status.COMPLETE;
		for (Downloader downloader : getDownloadList()) {
			if (downloader.getUrl().equals(url) && downloader.getStatus() != Downloader.DownloadStatus.ERROR)
				return Status.IN_PROGRESS;
		}
		return Status.NOT_DOWNLOADED;
	}

	public String getFilePath(String url) {
		DownloadInfo info = mdatabaseHelper.getDownloadInfo(url);
		return info != null ? info.SDCardPath : null;
	}

	// The downloads that are neither complete nor cancelled.
	public ArrayList<Downloader> getDownloadList() {
		ArrayList<Downloader> alRunning = new ArrayList<Downloader>();
		for (Downloader downloader : alDownloaders) {
			if (downloader.getStatus() != Downloader.DownloadStatus.COMPLETE
					&& downloader.getStatus() != Downloader.DownloadStatus.CANCELLED)
				alRunning.add(downloader);
		}
		return alRunning;
	}

	public void addToDownloadList(String url) {
		Downloader downloader = new Downloader(context, url);
		downloader.setId(alDownloaders.size());
		downloader.setDownloadStatusListener(this);
		alDownloaders.add(downloader);
		downloader.startDownload("firstTime");
	}

	@Override
	public void onDownloadingStatusChanged(final Downloader.DownloadStatus status, final Downloader downloader) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (screenListener != null)
					screenListener.onDownloadingStatusChanged(status, downloader);
			}
		});
	}

	@Override
	public void onDownloadProgressChanged(final int progress, final String url) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (screenListener != null)
					screenListener.onDownloadProgressChanged(progress, url);
			}
		});
	}

	@Override
	public void onDownloadSpeedChanged() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (screenListener != null)
					screenListener.onDownloadSpeedChanged();
			}
		});
	}
}
