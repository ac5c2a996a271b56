package com.brabelor.entity;

/**
 * The layouts and view ids the wallpaper grid screen and its cells are built from.
 */
public class WallpaperEntity {
	public int wallpaperLayoutid, gridvwId;
	public int wallpaperItemLayoutID, imgvwitemID, imgvwDwnlditemId, progBarWallpaperDownloadID;
	public String headerText;
	public boolean showAdOnActivityLaunch;
}
