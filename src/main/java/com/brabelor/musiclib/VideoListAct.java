/*
 * Shows a list of videos received through the launching intent and lets the user play or download
 * each one. initVideoListAct must store a layout entity before the activity starts; onCreate
 * copies it and builds the ListView with a VideoListAdapter, which reports download-button taps
 * back through onItemDownloadClicked. A tap on a row plays the downloaded file if one exists, or
 * else streams the link when online. Download status and progress callbacks refresh rows, and the
 * progress for each link is kept in the static progressMap, which is recreated on each setup.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.Downloader;
import com.brabelor.entity.VideoListEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.ItemControlListener;
import com.brabelor.helper.VideoListAdapter;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAct extends BaseActivity implements ItemControlListener {
	/**
	 * Progress for each download link. It is static, so every instance shares it; setupViews
	 * replaces it with an empty map and onItemDownloadProgressChanged fills it.
	 */
	public static HashMap<String, Integer> progressMap;
	/**
	 * Set by initVideoListAct before launch; onCreate finishes at once when it is still null.
	 */
	public static VideoListEntity videoListEntity;
	/**
	 * Download buttons taken from the adapter after it is built and read by list position, the
	 * same index used for alVideo.
	 */
	public ArrayList<ImageView> alDownloadButtons;
	VideoListEntity mVideoListEntity;
	ArrayList<ProgressBar> alProgressBars;
	ArrayList<TextView> alDownloadPercents;
	Context cntxtVideo;
	ListView lstvwVideos;
	Activity videoActivity;
	VideoListAdapter videoListAdapter;
	/**
	 * Both are set by the row click handler and read by checkLocalVideoFile: strVideoURL holds the
	 * remote link and strLocalVideoURL the download manager's file path for it.
	 */
	String strLocalVideoURL = null;
	String strVideoURL = null;

	/**
	 * Returns true only when the download manager reports the current strVideoURL as COMPLETE and
	 * its file exists on disk, so callers must set strVideoURL first. strLocalVideoURL holds the
	 * file path, possibly null, either way, and the else branches only log whether a path was
	 * known.
	 */
	final boolean checkLocalVideoFile() {
		strLocalVideoURL = downloadManager.getFilePath(strVideoURL);
		if (downloadManager.getStatus(strVideoURL) == DownloadManager.Status.COMPLETE) {
			strLocalVideoURL = downloadManager.getFilePath(strVideoURL);
			File localVideoFile = new File(strLocalVideoURL);
			if (localVideoFile.exists()) {
				MyLog.d("VideoListActivity","playing local video file = " + strLocalVideoURL);
				return true;
			}
		} else if (strLocalVideoURL != null) {
			MyLog.d("VideoListActivity","no local video file = " + strLocalVideoURL);
		} else {
			MyLog.d("VideoListActivity","no download file = " + strVideoURL);
		}
		return false;
	}

	/**
	 * Must be called before the activity starts; the entity supplies the layout, list view id,
	 * header text and ad flag used in onCreate and setupViews.
	 */
	public static void initVideoListAct(VideoListEntity mVideoListEntity) {
		videoListEntity = mVideoListEntity;
	}

	private void setupViews() {
		lstvwVideos = (ListView) findViewById(mVideoListEntity.lstvwVideoid);
		progressMap = new HashMap<String, Integer>();
		// An empty list shows a closing dialog and calls finish(), which does not end this method,
		// so the adapter is still built below. When the extra is absent, alVideo keeps whatever
		// value it already had.
		if (getIntent().hasExtra("com.brabelor.musiclib.VIDEO_LIST")) {
			int arrayLength = getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.VIDEO_LIST").size();
			if (arrayLength == 0) {
				mUtilities.showFinishingDialog(AppConstants.DataNotAvailable,this);
				finish();
			} else {
				alVideo = getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.VIDEO_LIST");
			}
			MyLog.d("Debug","=============== " + arrayLength + " ITEMS ARE FOUND IN ARRAY LIST ===========");
		} else {
			MyLog.d("Debug","========== error: array not found =========================");
		}
		videoListAdapter = new VideoListAdapter(videoActivity,alVideo, mVideoListEntity, downloadManager);
		videoListAdapter.setItemControlListener(this);
		txtvwHeaderTitle.setText(mVideoListEntity.headerText);
		lstvwVideos.setAdapter(videoListAdapter);
		lstvwVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				if (alVideo != null) {
					// strVideoURL must be set before checkLocalVideoFile runs, because that method
					// reads it.
					strVideoURL = alVideo.get(position).getStrVLink();
					Intent videoIntent = new Intent(videoActivity,VideoViewAct.class);
					// The checks run in this order: a complete download whose file exists plays
					// from disk with isLocal true; otherwise the link streams when online; offline
					// with no local file shows a network error and starts nothing.
					if (checkLocalVideoFile()) {
						videoIntent.putExtra("videoUrl", strLocalVideoURL);
						videoIntent.putExtra("isLocal", true);
					} else if (mUtilities.isOnline(cntxtVideo)) {
						videoIntent.putExtra("videoUrl", strVideoURL);
						videoIntent.putExtra("isLocal", false);
					} else {
						mUtilities.showDialog(AppConstants.NetworkErrorMessage,VideoListAct.this);
						return;
					}
					videoIntent.putExtra("position", position);
					videoIntent.putParcelableArrayListExtra("com.brabelor.musiclib.VIDEO_LIST", alVideo);
					videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(videoIntent);
				}
				// Reached when the player starts or when alVideo is null, but not after the
				// network-error return.
				AnalyticsHelper.getInstance(VideoListAct.this).TrackEvent("Video List Screen","Videos List Item Clicked",null,null);
			}
		});
		// The adapter's per-row views are captured after setAdapter so that startItemDownloading
		// can hide them by position.
		alProgressBars = videoListAdapter.getAlProgressBars();
		alDownloadPercents = videoListAdapter.getAlDownloadPercents();
		alDownloadButtons = videoListAdapter.getAlDownloadButtons();
		if( mVideoListEntity.showAdOnActivityLaunch ){
			showFullScreenAd();
		}
	}

	/**
	 * A COMPLETE status takes the already-downloaded branch whatever the free space; otherwise the
	 * link is queued only if the SD card has room. The row's controls are hidden only if the item
	 * at that position still has the same link. Any exception, such as an index out of range, is
	 * printed rather than thrown.
	 */
	private void startItemDownloading(int position, String vLink) {
		boolean freeSpace = mUtilities.isFreeSpaceAvailableOnSDCard();
		try {
			DownloadManager.Status downloadStatus = downloadManager.getStatus(vLink);
			if (downloadStatus != DownloadManager.Status.COMPLETE && freeSpace) {
				downloadManager.addToDownloadList(vLink);
			} else if (downloadStatus != DownloadManager.Status.COMPLETE) {
				Toast.makeText(cntxtBaseAct, AppConstants.NoFreeSpaceMessage,Toast.LENGTH_SHORT).show();
				// The adapter hid the button on the tap; the rebind shows it again.
				videoListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(cntxtBaseAct, "Video Already Downloaded..",Toast.LENGTH_SHORT).show();
				if (vLink.equalsIgnoreCase(alVideo.get(position).getStrVLink())) {
					alProgressBars.get(position).setVisibility(View.INVISIBLE);
					alDownloadPercents.get(position).setVisibility(View.INVISIBLE);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childActivity = VideoListAct.class;
		if (videoListEntity != null)
			mVideoListEntity = videoListEntity;
		if (mVideoListEntity == null)
			mVideoListEntity = videoListEntity;
		if (mVideoListEntity != null) {
			setContentView(mVideoListEntity.videolistLayoutid);
			videoActivity = this;
			cntxtVideo = this;
			setupViews();
		} else
			finish();
	}

	/****************************************
	 * Inherited Method
	 ******************************************/
	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus status, String vLink,String strFilePath) {
		super.onDownloadStatusChanged(status, vLink, strFilePath);
		try {
			MyLog.d("VideoListActivity","status= " + status.toString() + "; Url = " + vLink+ "; filepath= " + strFilePath);
			// Every status change rebinds the whole list; an exception from logging or from the
			// refresh is printed instead of reaching the caller.
			videoListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemDownloadClicked(int position, String Vlink) {
		AnalyticsHelper.getInstance(this).TrackEvent("Video List Screen","Item Download Button Clicked",null,null);
		MyLog.e("info", position + "=" + Vlink + "");
		// When an in-app purchase is required, the download starts only once the product is
		// bought; until then askForPurchase is called and nothing is queued.
		if (mBaseEntity.IN_APP_REQUIRED) {
			if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
				startItemDownloading(position, Vlink);
			} else
				inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
		} else
			startItemDownloading(position, Vlink);
	}

	@Override
	public void onItemDownloadProgressChanged(String strLink, int progress) {
		super.onItemDownloadProgressChanged(strLink, progress);
		// Locks on this link string object while the map and the visible rows are updated.
		synchronized (strLink) {
			progressMap.put(strLink, progress);
			// Only rows on screen are refreshed. The child index is relative to the first visible
			// row: with rows 5 to 9 visible, item 7 is child 2. Calling getView with that existing
			// child rebinds just that row, and the loop stops at the first matching link.
			for (int i = lstvwVideos.getFirstVisiblePosition(); i <= lstvwVideos.getLastVisiblePosition(); i++) {
				if (strLink.equalsIgnoreCase(alVideo.get(i).getStrVLink())) {
					View v = lstvwVideos.getChildAt(i - lstvwVideos.getFirstVisiblePosition());
					lstvwVideos.getAdapter().getView(i, v, lstvwVideos);
					break;
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.getInstance(this).onStart(AppConstants.Google_Analytics_ID,"Video List");
	}
	
	@Override
	protected void onStop() {
		// The analytics stop is sent before super.onStop, the reverse of onStart, which sends
		// after super.onStart.
		AnalyticsHelper.getInstance(this).onStop("Video List");
		super.onStop();
	}
}
