/*
 * The download folder, relative to external storage, kept here for the screens.
 */
package com.brabelor.helper;

import com.brabelor.downloadmanager.android.DownloadActivity;

public class DownloadHelper {
	public static String strDefaultFolder = DownloadActivity.DEFAULT_FOLDER;
}
