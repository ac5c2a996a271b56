/*
 * Shows a grid of wallpapers received through the launching intent, lets the user download each
 * one, and opens downloaded ones in a full-screen viewer. initWallpaperAct must store the layout
 * entity before launch; onCreate gets the download manager for the default folder, and then
 * setupViews builds the WallpaperGridAdapter and sets each download button from the item's
 * download status. Download taps come back through onItemDownloadClicked, which may first require
 * an in-app purchase. Status and progress callbacks find the item by its link and change that
 * item's progress wheel and download button directly rather than rebinding the grid.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.Downloader;
import com.brabelor.entity.WallpaperEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.ItemControlListener;
import com.brabelor.helper.WallpaperGridAdapter;
import com.brabelor.progressbar.ProgressWheel;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WallPaperAct extends BaseActivity implements ItemControlListener {
	/**
	 * Static and shared by every instance; setupViews recreates it empty, and nothing in this
	 * class writes to it after that.
	 */
	public static HashMap<String, Integer> progressMap;
	public static WallpaperEntity wallpaperEntity;
	/**
	 * Per-item views taken from the adapter and read with the same index as alWallpaper.
	 */
	public ArrayList<ProgressWheel> alProgressWheels;
	public ArrayList<ImageView> alDownloadButtons;
	Context cntxt;
	WallpaperGridAdapter wallpaperGridAdapter;
	WallpaperEntity mWallpaperEntity;
	Activity wallpaperAct;
	private GridView grdvwPhotos;

	/**
	 * Must be called before the activity starts; the entity supplies the layout, grid id, header
	 * text and ad flag.
	 */
	public static void initWallpaperAct(WallpaperEntity mPhotoEntity) {
		wallpaperEntity = mPhotoEntity;
	}

	/**
	 * Any failure, such as a position outside the view lists, is printed and the tap is otherwise
	 * ignored.
	 */
	private void startItemDownloading(int position, String strLink) {
		boolean freeSpace = mUtilities.isFreeSpaceAvailableOnSDCard();
		try {
			DownloadManager.Status downloadStatus = downloadManager.getStatus(strLink);
			// Queued only when not yet complete and space is free; lacking space is said so, and
			// a complete one takes the already-downloaded branch.
			if (downloadStatus != DownloadManager.Status.COMPLETE && freeSpace) {
				downloadManager.addToDownloadList(strLink);
			} else if (downloadStatus != DownloadManager.Status.COMPLETE) {
				Toast.makeText(cntxt, AppConstants.NoFreeSpaceMessage, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(cntxt, "Wallpaper Already Downloaded..", Toast.LENGTH_SHORT).show();
				// Controls are hidden only if the item at that position still carries the same
				// link, compared ignoring case.
				if (strLink.equalsIgnoreCase(alWallpaper.get(position).getStrWLink())) {
					alProgressWheels.get(position).setVisibility(View.INVISIBLE);
					alDownloadButtons.get(position).setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****************************************
	 * Extended Method
	 ******************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childActivity = WallPaperAct.class;
		cntxt = this;
		// The download manager must exist before setupViews, which hands it to the adapter and
		// queries download statuses with it.
		downloadManager = getDownloadManager(DownloadHelper.strDefaultFolder);
		// A stored entity is taken; without one the activity closes before any layout is set.
		if (wallpaperEntity != null)
			mWallpaperEntity = wallpaperEntity;
		if (mWallpaperEntity == null)
			mWallpaperEntity = wallpaperEntity;
		if (mWallpaperEntity != null) {
			setContentView(mWallpaperEntity.wallpaperLayoutid);
			wallpaperAct = this;
			setupViews();
		} else
			finish();
	}

	/****************************************
	 * Inherited Method
	 ******************************************/
	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String strLink, String strFilePath) {
		super.onDownloadStatusChanged(status, strLink, strFilePath);
		try {
			MyLog.d("WallpaperActivity", "status= " + status.toString() + "; Url = " + strLink + "; filepath= " + strFilePath);
			// On completion, only the first item with a matching link has its wheel and button
			// hidden, and a toast confirms the download.
			if (status == Downloader.DownloadStatus.COMPLETE) {
				for (int i = 0; i < alWallpaper.size(); i++) {
					if (strLink.equalsIgnoreCase(alWallpaper.get(i).getStrWLink())) {
						alProgressWheels.get(i).setVisibility(View.INVISIBLE);
						alDownloadButtons.get(i).setVisibility(View.INVISIBLE);
						Toast.makeText(cntxt, "Wallpaper Download Completed!", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
			// Both error and cancel show the network error message and put the download button
			// back; only a cancel records the link in alCancelledDownloads.
			if (status == Downloader.DownloadStatus.ERROR || status == Downloader.DownloadStatus.CANCELLED) {
				for (int i = 0; i < alWallpaper.size(); i++) {
					if (strLink.equalsIgnoreCase(alWallpaper.get(i).getStrWLink())) {
						if (status == Downloader.DownloadStatus.CANCELLED)
							alCancelledDownloads.add(strLink);
						Toast.makeText(cntxtBaseAct, AppConstants.NetworkErrorMessage,Toast.LENGTH_SHORT).show();
						alDownloadButtons.get(i).setVisibility(View.VISIBLE);
						alProgressWheels.get(i).setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemDownloadClicked(int position, String strWLink) {
		AnalyticsHelper.getInstance(this).TrackEvent("Wallpaper List Screen","Item Download Button Clicked",null,null);
		if (mBaseEntity.IN_APP_REQUIRED) {
			// With in-app purchase required, nothing is queued until the product is bought;
			// askForPurchase is called instead.
			if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID))
				startItemDownloading(position, strWLink);
			else
				inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
		} else
			startItemDownloading(position, strWLink);
	}

	@Override
	public void onItemDownloadProgressChanged(final String strLink, int progress) {
		super.onItemDownloadProgressChanged(strLink, progress);
		try {
			if (alWallpaper != null) {
				for (int i = 0; i < alWallpaper.size(); i++) {
					if (strLink.equalsIgnoreCase(alWallpaper.get(i).getStrWLink())) {
						alProgressWheels.get(i).setProgress(progress);
						alProgressWheels.get(i).setVisibility(View.VISIBLE);
						// For example, 40 shows the wheel at 40 with the button hidden; 100 hides
						// both; 0 hides the wheel and shows the button again; a negative value
						// hides both.
						if (progress >= 100 || progress <= 0)
							alProgressWheels.get(i).setVisibility(View.INVISIBLE);
						if (progress == 0)
							alDownloadButtons.get(i).setVisibility(View.VISIBLE);
						else
							alDownloadButtons.get(i).setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.getInstance(this).onStart(AppConstants.Google_Analytics_ID,"Wallpaper List");
	}
	
	@Override
	protected void onStop() {
		// The analytics stop is sent before super.onStop, the reverse of the order used in
		// onStart.
		AnalyticsHelper.getInstance(this).onStop("Wallpaper List");
		super.onStop();
	}
	
	public void setupViews() {
		grdvwPhotos = (GridView) findViewById(mWallpaperEntity.gridvwId);
		progressMap = new HashMap<String, Integer>();
		// A missing extra and an empty list both call finish(), which does not end this method, so
		// the adapter is still built below with alWallpaper's current value.
		if (getIntent().hasExtra("com.brabelor.musiclib.WALLPAPER_LIST")) {
			int arrayLength = getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.WALLPAPER_LIST").size();
			if (arrayLength == 0) {
				mUtilities.showFinishingDialog(AppConstants.DataNotAvailable,this);
				finish();
			} else {
				alWallpaper = getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.WALLPAPER_LIST");
			}
			MyLog.d("Debug","=============== " + arrayLength + " ITEMS ARE FOUND IN ARRAY LIST ===========");
		} else {
			MyLog.d("Debug","========== error: array not found =========================");
			finish();
		}
		wallpaperGridAdapter = new WallpaperGridAdapter(wallpaperAct,alWallpaper, mWallpaperEntity, downloadManager);
		wallpaperGridAdapter.setItemControlListener(this);
		grdvwPhotos.setAdapter(wallpaperGridAdapter);
		grdvwPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The viewer opens only when the download manager knows a file path and that file
				// exists, and the analytics event is sent only in that case.
				String strURL = alWallpaper.get(position).getStrWLink();
				String strLocalURL = downloadManager.getFilePath(strURL);
				if (strLocalURL != null) {
					File photoFile = new File(strLocalURL);
					if (photoFile.exists()) {
						AnalyticsHelper.getInstance(WallPaperAct.this).TrackEvent("Wallpaper List Screen","Wallpaper Grid Item Clicked",null,null);
						Intent photoViewerIntent = new Intent(wallpaperAct,PhotoViewerAct.class);
						photoViewerIntent.putExtra("position", position);
						photoViewerIntent.putParcelableArrayListExtra("arrayList",alWallpaper);
						startActivity(photoViewerIntent);
					} else
						Toast.makeText(cntxt, "Wallpaper is not downloaded", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(cntxt, "Wallpaper is not downloaded", Toast.LENGTH_SHORT).show();
			}
		});
		txtvwHeaderTitle.setText(mWallpaperEntity.headerText);
		try {
			alProgressWheels = wallpaperGridAdapter.getAlProgressWheels();
			alDownloadButtons = wallpaperGridAdapter.getAlDownloadButtons();
			// Offer the download button only for wallpapers not yet downloaded
			for (int i = 0; i < alDownloadButtons.size(); i++) {
				// The loop counts over the button list and indexes alWallpaper with the same i; an
				// exception from a lookup is printed and leaves the remaining buttons unchanged.
				if (downloadManager.getStatus(alWallpaper.get(i).getStrWLink()) != DownloadManager.Status.COMPLETE) {
					alDownloadButtons.get(i).setVisibility(View.VISIBLE);
				} else {
					alDownloadButtons.get(i).setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( mWallpaperEntity.showAdOnActivityLaunch ){
			showFullScreenAd();
		}
	}
}
