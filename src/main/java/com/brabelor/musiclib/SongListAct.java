package com.brabelor.musiclib;

public class SongListAct {
	// How many downloads may run at once.
	public static final int MAX_DOWNLOADS = 3;
}
