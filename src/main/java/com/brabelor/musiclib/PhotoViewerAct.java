/*
 * Shows a downloaded wallpaper: it takes the list and the index from the intent, looks up the
 * saved file path for that wallpaper's link through DownloadManager, and decodes that file into
 * the image view.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.brabelor.downloadmanager.android.DownloadManager;
import com.brabelor.template.WallpapersCls;

import java.util.ArrayList;

/**
 * Shows the downloaded file of the wallpaper at "position" in "arrayList".
 */
public class PhotoViewerAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);
		ArrayList<WallpapersCls> alWallpaper = getIntent().getParcelableArrayListExtra("arrayList");
		// The position defaults to 0 when the intent has none.
		WallpapersCls wallpaper = alWallpaper.get(getIntent().getIntExtra("position", 0));
		// The path comes from the downloads table row keyed by the link.
		String strPath = DownloadManager.getInstance(this).getFilePath(wallpaper.getStrWLink());
		((ImageView) findViewById(R.id.imgvwPhoto)).setImageBitmap(BitmapFactory.decodeFile(strPath));
	}
}
