package com.brabelor.downloadmanager.android;

/**
 * One row of the downloads table, with the values as the strings stored.
 */
public class DownloadInfo {
	String FileName, Status, DownloadedSize, TotalSize, SDCardPath;

	public String getFileName() {
		return FileName;
	}

	public String getStatus() {
		return Status;
	}

	public String getDownloadedSize() {
		return DownloadedSize;
	}

	public String getTotalSize() {
		return TotalSize;
	}
}
