/*
 * Base screen that ties each subclass to the shared DownloadManager. onCreate makes the download
 * folder and fetches the manager, and onResume makes this screen the manager's listener. The
 * listener callbacks are handed on as onDownloadStatusChanged and onItemDownloadProgressChanged,
 * which only log here. setContentView also finds the header view, so txtvwHeaderTitle is null
 * until a layout is set.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.DownloadStatusListener;
import com.brabelor.downloadmanager.android.Downloader;
import com.brabelor.entity.BaseEntity;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.FullScreenAd;
import com.brabelor.simpleinappbillingv3.ui.base.InApp_Main;
import com.brabelor.template.VideoCls;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;

/**
 * What the list screens share: the download manager, whose callbacks reach the screen in front
 * as onDownloadStatusChanged and onItemDownloadProgressChanged, the purchase check and the header.
 */
public class BaseActivity extends Activity implements DownloadStatusListener {
	/**
	 * Static with no initial value; StartAct.onCreate sets it.
	 */
	public static BaseEntity mBaseEntity;
	Class<?> childActivity;
	DownloadManager downloadManager;
	Utilities mUtilities;
	ArrayList<VideoCls> alVideo;
	ArrayList<WallpapersCls> alWallpaper;
	ArrayList<String> alCancelledDownloads = new ArrayList<String>();
	Context cntxtBaseAct;
	TextView txtvwHeaderTitle;
	InApp_Main inapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cntxtBaseAct = this;
		mUtilities = new Utilities(this);
		inapp = new InApp_Main(this);
		// Runs on each screen's creation. mkdirs on a folder that already exists just returns
		// false, so repeating it is fine.
		downloadManager = getDownloadManager(DownloadHelper.strDefaultFolder);
	}

	// Each screen's layout holds its header as txtvwHeaderTitle.
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Looked up in each screen's own layout, right after the layout is set.
		txtvwHeaderTitle = (TextView) findViewById(R.id.txtvwHeaderTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume replaces the previous listener, so the screen resumed last receives the
		// callbacks.
		downloadManager.setDownloadStatusListener(this);
	}

	public DownloadManager getDownloadManager(String strFolder) {
		// Makes the folder and any missing parents under external storage, then returns the
		// app-wide manager; the argument only picks the folder.
		new File(Environment.getExternalStorageDirectory(), strFolder).mkdirs();
		return DownloadManager.getInstance(this);
	}

	public void showFullScreenAd() {
		FullScreenAd.show(this);
	}

	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String strLink, String strFilePath) {
		MyLog.d("BaseActivity", status + " " + strLink);
	}

	public void onItemDownloadProgressChanged(String strLink, int progress) {
		MyLog.d("BaseActivity", progress + "% " + strLink);
	}

	@Override
	public void onDownloadingStatusChanged(Downloader.DownloadStatus status, Downloader downloader) {
		// Hands on the url and the downloaded file path of the Downloader instead of the
		// Downloader itself.
		onDownloadStatusChanged(status, downloader.getUrl(), downloader.getdownlodFilepath());
	}

	@Override
	public void onDownloadProgressChanged(int progress, String url) {
		// Passes the same values to onItemDownloadProgressChanged, with the argument order
		// swapped.
		onItemDownloadProgressChanged(url, progress);
	}

	@Override
	public void onDownloadSpeedChanged() {
	}
}
