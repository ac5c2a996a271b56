package com.brabelor.helper;

/**
 * Told when the download button of a list or grid item is tapped.
 */
public interface ItemControlListener {
	void onItemDownloadClicked(int position, String strLink);
}
