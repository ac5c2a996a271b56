/*
 * Binds a grid of wallpapers, building each cell from the layout and view ids in a WallpaperEntity
 * and loading its image from the wallpaper link. getView inflates a new cell on every call and
 * records the cell's progress wheel and download button in lists indexed by position, so other
 * code can reach them through the getters. The button is hidden once the DownloadManager reports
 * the link COMPLETE. Taps go to the ItemControlListener, which must be set before the first tap.
 */
package com.brabelor.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.entity.WallpaperEntity;
import com.brabelor.lazylist.ImageLoader_new;
import com.brabelor.progressbar.ProgressWheel;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class WallpaperGridAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Activity actWallpaper;
	ArrayList<WallpapersCls> alWallpaper;
	public ImageLoader_new imageLoader;
	public ProgressWheel progBarWallpaperDownload;
	public ArrayList<ProgressWheel> alProgressWheels;
	public ArrayList<ImageView> alDownloadButtons;
	ItemControlListener controlListener;
	WallpaperEntity wallpaperEntity;
	DownloadManager downloadManager;
	Utilities mUtilities;

	public WallpaperGridAdapter(Activity actWallpaper,
			ArrayList<WallpapersCls> alWwllpaper,
			WallpaperEntity wallpaperEntity, DownloadManager downloadManager) {
		this.actWallpaper = actWallpaper;
		this.alWallpaper = alWwllpaper;
		this.wallpaperEntity = wallpaperEntity;
		mUtilities = new Utilities(actWallpaper);
		inflater = (LayoutInflater) actWallpaper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader_new(
				this.actWallpaper.getApplicationContext());
		alProgressWheels = new ArrayList<ProgressWheel>();
		alDownloadButtons = new ArrayList<ImageView>();
		this.downloadManager = downloadManager;
	}

	public int getCount() {
		return (alWallpaper != null) ? alWallpaper.size() : 0;
	}

	@Override
	public WallpapersCls getItem(int position) {
		return alWallpaper.get(position);
	}

	@Override
	public long getItemId(int position) {
		return alWallpaper.get(position).getiId();
	}

	private int getCircleProgress(int i) {
		// converts a percentage into degrees of the wheel's circle
		return (i * 36) / 10;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageView imgBtnDownload = null;
		ImageView imgvwForUi = null;

		// The recycled view passed in is replaced rather than reused, so every call builds new
		// views and the image load targets a fresh ImageView.
		convertView = inflater.inflate(wallpaperEntity.wallpaperItemLayoutID,
				null);
		imgBtnDownload = (ImageView) convertView
				.findViewById(wallpaperEntity.imgvwDwnlditemId);
		imgvwForUi = (ImageView) convertView
				.findViewById(wallpaperEntity.imgvwitemID);
		progBarWallpaperDownload = (ProgressWheel) convertView
				.findViewById(wallpaperEntity.progBarWallpaperDownloadID);

		imageLoader.DisplayImage(alWallpaper.get(position).getStrWLink(),
				imgvwForUi);
		// These lists are indexed by grid position. The grid also inflates the first cell each
		// time it measures itself, so a cell it shows keeps its place. The public field keeps
		// only the latest cell's wheel.
		while (alProgressWheels.size() <= position) {
			// Pads both lists with nulls up to this position so set() below stays in range;
			// position 3 on empty lists adds four nulls to each.
			alProgressWheels.add(null);
			alDownloadButtons.add(null);
		}
		// A slot is filled when it is empty, or replaced when its stored button is no longer
		// attached to a window. A cell still on screen keeps its slot when a later call inflates
		// another cell for the same position.
		if (alDownloadButtons.get(position) == null || !alDownloadButtons.get(position).isAttachedToWindow()) {
			alProgressWheels.set(position, progBarWallpaperDownload);
			alDownloadButtons.set(position, imgBtnDownload);
		}
		// The listener captures position, so a tap reports this cell's index and link.
		imgBtnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlListener.onItemDownloadClicked(position,
						alWallpaper.get(position).getStrWLink());
			}
		});

		// Only a COMPLETE status hides the button; every other status, including an in-progress
		// download, leaves it visible.
		if (downloadManager.getStatus(alWallpaper.get(position).getStrWLink()) == DownloadManager.Status.COMPLETE) {
			imgBtnDownload.setVisibility(View.INVISIBLE);
		} else
			imgBtnDownload.setVisibility(View.VISIBLE);
		return convertView;

	}

	public ArrayList<ProgressWheel> getAlProgressWheels() {
		return alProgressWheels;
	}

	public void setAlProgressWheels(ArrayList<ProgressWheel> alProgressWheels) {
		this.alProgressWheels = alProgressWheels;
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
