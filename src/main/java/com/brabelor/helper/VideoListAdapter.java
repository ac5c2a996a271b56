/*
 * Binds a list of videos to rows built from the layout and view ids held in a VideoListEntity, so
 * the caller chooses the row layout. getView inflates a row once and keeps its child views in a
 * ViewHolder stored as the view's tag. SetControlsAsPerSongStatus then fills in the title, artist
 * and thumbnail, and chooses which of the play icon, download button and progress views show. It
 * decides this from the DownloadManager status of the video link and from the shared
 * VideoListAct.progressMap. A tap on the download button goes to the ItemControlListener, so
 * setItemControlListener must be called before rows can be tapped.
 */
package com.brabelor.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.downloadmanager.android.DownloadManager.Status;
import com.brabelor.entity.VideoListEntity;
import com.brabelor.lazylist.ImageLoader_new;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.VideoListAct;
import com.brabelor.template.VideoCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Holds the holder of whichever row getView bound last, and each call overwrites it. Code that
	 * runs after a call returns, such as a click listener, must keep its own holder reference
	 * instead.
	 */
	ViewHolder viewHolder;
	VideoListEntity videoListEntity;
	Activity activity;
	ArrayList<VideoCls> cVideoDatas;
	public ImageLoader_new imageLoader;
	private String[] data;
	public ArrayList<ProgressBar> alProgressBars;
	public ArrayList<TextView> alDownloadPercents;
	public ArrayList<ImageView> alDownloadButtons;
	ItemControlListener controlListener;
	DownloadManager downloadManager;
	Utilities mUtilities;
	/**
	 * The dialog returned by mUtilities.showDialog for the last offline tap, kept so the next
	 * offline tap dismisses it before opening another.
	 */
	AlertDialog alertDialog;

	public VideoListAdapter(Activity activity, ArrayList<VideoCls> cVideoDatas,
			VideoListEntity videoListEntity, DownloadManager downloadManager) {
		this.activity = activity;
		this.cVideoDatas = cVideoDatas;
		this.videoListEntity = videoListEntity;
		mUtilities = new Utilities(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader_new(this.activity.getApplicationContext());
		this.downloadManager = downloadManager;
		alProgressBars = new ArrayList<ProgressBar>();
		alDownloadPercents = new ArrayList<TextView>();
		alDownloadButtons = new ArrayList<ImageView>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (cVideoDatas != null) ? cVideoDatas.size() : 0;
	}

	/**
	 * Sets visibility of views as per status of file like downloading, not
	 * downloaded, downloaded in list items.
	 * 
	 * @param holder
	 *            View holder for current item in list
	 * @param i
	 *            position of the item in list
	 * @param v
	 *            row view of the item
	 */
	private void SetControlsAsPerSongStatus(final ViewHolder holder,
			final int i, View v) {
		// The video link is the key for both the download manager's status and the progress map
		// below.
		final String strVLink = cVideoDatas.get(i).getStrVLink();
		Status status = downloadManager.getStatus(strVLink);
		holder.txtvwTitle.setText(cVideoDatas.get(i).getStrTitle());
		holder.txtvwArtist.setText(cVideoDatas.get(i).getStrArtist());
		// Cleared first because a recycled row may still show the percent of the video it held
		// before.
		holder.txtvwDownloadPercent.setText("");

		imageLoader.DisplayImage(cVideoDatas.get(i).getStrTlink(),
				holder.imgvwThumb);
		boolean isCompleted = status == Status.COMPLETE;
		// On a freshly inflated row that has not been laid out yet, getHeight returns 0, so the
		// first binding of a new row sets a minimum of 0.
		holder.progBarVideoDownload.setMinimumHeight(holder.frmlayParent
				.getHeight());
		MyLog.d("VideoListAdapter", "" + holder.frmlayParent.getHeight());
		// A finished video shows only the play icon. An IN_PROGRESS one shows the bar and percent
		// with the download button hidden. Any other status shows only the download button.
		if (isCompleted) {
			holder.listPlayImageView.setVisibility(View.VISIBLE);
			holder.imgvwDwnload.setVisibility(View.INVISIBLE);
			holder.progBarVideoDownload.setVisibility(View.INVISIBLE);
			holder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
		} else {
			holder.listPlayImageView.setVisibility(View.INVISIBLE);
			if (status == Status.IN_PROGRESS) {
				holder.progBarVideoDownload.setVisibility(View.VISIBLE);
				holder.txtvwDownloadPercent.setVisibility(View.VISIBLE);
				holder.imgvwDwnload.setVisibility(View.INVISIBLE);
			} else {
				holder.progBarVideoDownload.setVisibility(View.INVISIBLE);
				holder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
				holder.imgvwDwnload.setVisibility(View.VISIBLE);
			}
		}

		// A new listener is set on every bind and captures this call's holder and position i, so a
		// recycled row acts on the video it now shows.
		holder.imgvwDwnload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The queue limit is checked before connectivity: once the download list holds
				// SongListAct.MAX_DOWNLOADS entries, a tap only shows a toast and leaves the
				// button visible.
				if (downloadManager.getDownloadList().size() < SongListAct.MAX_DOWNLOADS) {
					if (mUtilities.isOnline(activity)) {
						// Hidden before the listener starts the download; an invisible view takes
						// no further taps.
						holder.imgvwDwnload.setVisibility(View.INVISIBLE);
						controlListener.onItemDownloadClicked(i,
								cVideoDatas.get(i).getStrVLink());
					} else {
						holder.imgvwDwnload.setVisibility(View.VISIBLE);
						if (alertDialog != null)
							alertDialog.dismiss();
						alertDialog = mUtilities.showDialog(
								AppConstants.NetworkErrorMessage, activity);
					}

				} else {
					Toast.makeText(
							activity,
							"We can not add more than "
									+ SongListAct.MAX_DOWNLOADS
									+ " files for downloading.",
							Toast.LENGTH_LONG).show();
					holder.imgvwDwnload.setVisibility(View.VISIBLE);
				}
			}
		});
		// For an unfinished video the progress map overrides the visibility chosen above. A stored
		// 42 shows the bar at 42 and the text "42%", while a missing entry or a value outside 0 to
		// 99 hides both. The download button keeps its earlier state, so an IN_PROGRESS video with
		// no map entry shows neither button nor progress.
		if (!isCompleted) {
			if (VideoListAct.progressMap.containsKey(strVLink)) {
				int progressValue = VideoListAct.progressMap.get(strVLink)
						.intValue();
				if (progressValue >= 0 && progressValue < 100) {
					holder.progBarVideoDownload.setVisibility(View.VISIBLE);
					holder.progBarVideoDownload.setProgress(progressValue);
					holder.txtvwDownloadPercent.setVisibility(View.VISIBLE);
					holder.txtvwDownloadPercent.setText(progressValue + "%");
				} else {
					holder.progBarVideoDownload.setVisibility(View.INVISIBLE);
					holder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.progBarVideoDownload.setVisibility(View.INVISIBLE);
				holder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Reads the download progress of a list row that is not yet downloaded.
	 * 
	 * @param view
	 *            row view of the item
	 * @param position
	 *            position of the item in list
	 */
	private void setDownloadingStatusToList(View view, int position) {
		String strVLink = getItem(position).getStrVLink();
		Status status = downloadManager.getStatus(strVLink);
		if (status != Status.COMPLETE) {
			if (VideoListAct.progressMap.containsKey(strVLink)) {
				int progress = VideoListAct.progressMap.get(strVLink)
						.intValue();
			}
		}
	}

	@Override
	public View getView(final int i, View view, final ViewGroup parent) {
		// Only a fresh row is inflated and searched for its children; a recycled one brings back
		// its holder from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(videoListEntity.videoItemLayoutid, parent,
					false);
			viewHolder.txtvwTitle = (TextView) view
					.findViewById(videoListEntity.txtvwTitleid);
			viewHolder.txtvwArtist = (TextView) view
					.findViewById(videoListEntity.txtvwArtistid);
			viewHolder.txtvwDownloadPercent = (TextView) view
					.findViewById(videoListEntity.txtvwDownloadPercentID);
			viewHolder.imgvwDwnload = (ImageView) view
					.findViewById(videoListEntity.imgvwDwnloadid);
			viewHolder.imgvwThumb = (ImageView) view
					.findViewById(videoListEntity.imgvwThumbid);
			viewHolder.frmlayParent = (FrameLayout) view
					.findViewById(videoListEntity.framelayParentid);
			viewHolder.progBarVideoDownload = (ProgressBar) view
					.findViewById(videoListEntity.progBarVideoDownloadID);
			viewHolder.listPlayImageView = (ImageView) view
					.findViewById(videoListEntity.res_id_list_play);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Binding errors are printed and swallowed, and the row is then returned partly bound.
		try {
			SetControlsAsPerSongStatus(viewHolder, i, view);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return view;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	public class ViewHolder {
		FrameLayout frmlayParent;
		ImageView listPlayImageView;
		ImageView imgvwThumb;
		ImageView imgvwDwnload;
		TextView txtvwTitle;
		TextView txtvwArtist, txtvwDownloadPercent;
		ProgressBar progBarVideoDownload;
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each video's own id, not from its position.
		return cVideoDatas.get(position).getiId();
	}

	@Override
	public VideoCls getItem(int position) {
		return cVideoDatas.get(position);
	}

	public ArrayList<ProgressBar> getAlProgressBars() {
		return alProgressBars;
	}

	public void setAlProgressBars(ArrayList<ProgressBar> alProgressBars) {
		this.alProgressBars = alProgressBars;
	}

	public ArrayList<TextView> getAlDownloadPercents() {
		return alDownloadPercents;
	}

	public void setAlDownloadPercents(ArrayList<TextView> alDownloadPercents) {
		this.alDownloadPercents = alDownloadPercents;
	}

	public ArrayList<ImageView> getAlDownloadButtons() {
		return alDownloadButtons;
	}

	public void setAlDownloadButtons(ArrayList<ImageView> alDownloadButtons) {
		this.alDownloadButtons = alDownloadButtons;
	}

	public void setItemControlListener(ItemControlListener controlListener) {
		this.controlListener = controlListener;
	}

}
