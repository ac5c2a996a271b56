/*
 * Launcher screen that fills in the settings the other screens read: the purchase settings in
 * BaseActivity.mBaseEntity and the layout and view ids handed to VideoListAct and WallPaperAct. It
 * then parses the bundled content file into a video list and a wallpaper list, putting content_url
 * in front of each link. Its three buttons open the videos, the wallpapers or the downloads, and
 * each list screen gets its list in the intent.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brabelor.downloadmanager.android.DownloadActivity;
import com.brabelor.entity.BaseEntity;
import com.brabelor.entity.VideoListEntity;
import com.brabelor.entity.WallpaperEntity;
import com.brabelor.template.VideoCls;
import com.brabelor.template.WallpapersCls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The start: sets the screens' entities and opens the video list, the wallpaper grid and the
 * downloads, handing them the lists read from raw/content (links relative to content_url).
 */
public class StartAct extends Activity implements View.OnClickListener {
	/**
	 * Each item's id is its index in the file, counting from 0, so ids match positions in these
	 * lists.
	 */
	ArrayList<VideoCls> alVideo = new ArrayList<VideoCls>();
	ArrayList<WallpapersCls> alWallpaper = new ArrayList<WallpapersCls>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// Replaced on each onCreate, so the settings are always those of the latest start screen.
		BaseActivity.mBaseEntity = new BaseEntity();
		BaseActivity.mBaseEntity.IN_APP_REQUIRED = true;
		BaseActivity.mBaseEntity.IN_APP_PRODUCT_ID = "com.brabelor.musiclib.downloads";

		VideoListEntity videoListEntity = new VideoListEntity();
		videoListEntity.videolistLayoutid = R.layout.video_list;
		videoListEntity.lstvwVideoid = R.id.lstvwVideos;
		videoListEntity.videoItemLayoutid = R.layout.video_item;
		videoListEntity.framelayParentid = R.id.framelayParent;
		videoListEntity.txtvwTitleid = R.id.txtvwTitle;
		videoListEntity.txtvwArtistid = R.id.txtvwArtist;
		videoListEntity.txtvwDownloadPercentID = R.id.txtvwDownloadPercent;
		videoListEntity.imgvwDwnloadid = R.id.imgvwDwnload;
		videoListEntity.imgvwThumbid = R.id.imgvwThumb;
		videoListEntity.progBarVideoDownloadID = R.id.progBarVideoDownload;
		videoListEntity.res_id_list_play = R.id.imgvwListPlay;
		videoListEntity.headerText = getString(R.string.videos);
		videoListEntity.showAdOnActivityLaunch = true;
		// The entities are handed over before any button gets its listener, so no list screen can
		// open before its ids are set.
		VideoListAct.initVideoListAct(videoListEntity);

		WallpaperEntity wallpaperEntity = new WallpaperEntity();
		wallpaperEntity.wallpaperLayoutid = R.layout.wallpaper_grid;
		wallpaperEntity.gridvwId = R.id.grdvwWallpapers;
		wallpaperEntity.wallpaperItemLayoutID = R.layout.wallpaper_item;
		wallpaperEntity.imgvwitemID = R.id.imgvwWallpaper;
		wallpaperEntity.imgvwDwnlditemId = R.id.imgvwWallpaperDownload;
		wallpaperEntity.progBarWallpaperDownloadID = R.id.progWheelWallpaper;
		wallpaperEntity.headerText = getString(R.string.wallpapers);
		wallpaperEntity.showAdOnActivityLaunch = true;
		WallPaperAct.initWallpaperAct(wallpaperEntity);

		// The content is read before the listeners are set, since the clicks pass these lists.
		readContent();
		findViewById(R.id.btnVideos).setOnClickListener(this);
		findViewById(R.id.btnWallpapers).setOnClickListener(this);
		findViewById(R.id.btnDownloads).setOnClickListener(this);
	}

	void readContent() {
		String strContentUrl = getString(R.string.content_url);
		InputStream is = getResources().openRawResource(R.raw.content);
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token. An empty file makes next() throw, which ends as the
			// IllegalStateException below.
			JSONObject content = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			JSONArray videos = content.getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				// Plain concatenation. Example: content_url "base/" and thumb "a.jpg" give
				// "base/a.jpg", so the slash must be in one of the two strings.
				alVideo.add(new VideoCls(i, video.getString("title"), video.getString("artist"),
						strContentUrl + video.getString("thumb"), strContentUrl + video.getString("link")));
			}
			JSONArray wallpapers = content.getJSONArray("wallpapers");
			// Wallpapers are plain strings in their array, not objects.
			for (int i = 0; i < wallpapers.length(); i++)
				alWallpaper.add(new WallpapersCls(i, strContentUrl + wallpapers.getString(i)));
		} catch (Exception e) {
			// Any missing key, malformed JSON or read error ends the app here, as the screens
			// can't be built without the lists.
			throw new IllegalStateException("raw/content is not readable", e);
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the two list buttons opens the downloads screen; btnDownloads is the
		// only other view given this listener.
		if (v.getId() == R.id.btnVideos)
			startActivity(new Intent(this, VideoListAct.class).putParcelableArrayListExtra(
					"com.brabelor.musiclib.VIDEO_LIST", alVideo));
		else if (v.getId() == R.id.btnWallpapers)
			startActivity(new Intent(this, WallPaperAct.class).putParcelableArrayListExtra(
					"com.brabelor.musiclib.WALLPAPER_LIST", alWallpaper));
		else
			startActivity(new Intent(this, DownloadActivity.class));
	}
}
