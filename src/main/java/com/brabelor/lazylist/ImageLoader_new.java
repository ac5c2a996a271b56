/*
 * Fetches images on a pool of three worker threads, keeps the decoded bitmaps in a map shared by
 * every loader, and sets each bitmap on its ImageView from the main thread. DisplayImage records
 * the url each view last asked for. The posted step checks that record, so a reused view keeps the
 * image of its newest url.
 */
package com.brabelor.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.brabelor.utilities.MyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread, keeps them in memory and sets them on their views; a view
 * that was given another url meanwhile keeps that one.
 */
public class ImageLoader_new {
	/**
	 * Static, so a bitmap loaded by one loader is found by every other. Nothing here removes
	 * entries, so the cache grows with each new url.
	 */
	static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are gone be collected. Each value is the last url asked for that
	 * view.
	 */
	final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	final ExecutorService executorService = Executors.newFixedThreadPool(3);
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader_new(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the old image, so a reused view shows nothing while its new image loads.
		imageView.setImageDrawable(null);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed load caches nothing and leaves the view empty, so the next DisplayImage
				// of that url tries again.
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row asks for url A, then is reused for B before A arrives.
						// The map now holds B, so A's bitmap is cached but not set on the view.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any failure, from a malformed url to a failed connection, becomes null and is only
			// logged.
			MyLog.e("ImageLoader_new", "" + e);
			return null;
		}
	}
}
