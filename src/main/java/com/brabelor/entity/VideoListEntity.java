package com.brabelor.entity;

/**
 * The layouts and view ids the video list screen and its rows are built from.
 */
public class VideoListEntity {
	public int videolistLayoutid, lstvwVideoid;
	public int videoItemLayoutid, framelayParentid, txtvwTitleid, txtvwArtistid, txtvwDownloadPercentID,
			imgvwDwnloadid, imgvwThumbid, progBarVideoDownloadID, res_id_list_play;
	public String headerText;
	public boolean showAdOnActivityLaunch;
}
