/*
 * Plays the video named by the intent's videoUrl in a VideoView with the standard playback
 * controls. isLocal only changes the log line, since setVideoPath takes both file paths and stream
 * urls.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brabelor.utilities.MyLog;

/**
 * Plays "videoUrl": the downloaded file when "isLocal", else the stream.
 */
public class VideoViewAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		String strVideoUrl = getIntent().getStringExtra("videoUrl");
		// isLocal defaults to false, so a missing extra is logged as a stream.
		MyLog.d("VideoViewAct", (getIntent().getBooleanExtra("isLocal", false) ? "local " : "stream ") + strVideoUrl);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(strVideoUrl);
		videoView.start();
	}
}
