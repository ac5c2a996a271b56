/*
 * Stores download rows in SQLite, keyed by url. onCreate builds the table from the Downloader
 * column names, getDownloadInfo reads one row into a DownloadInfo, and the other methods change
 * one column, delete a row or write a whole row. Every column is TEXT, so sizes and status come
 * back as strings. Each method opens the database through getReadableDatabase or
 * getWritableDatabase, so the file and table are made on first use.
 */
package com.brabelor.downloadmanager.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one row per download url, with the columns named by Downloader.tbl*. Status "1" marks a
 * complete download and "0" an unfinished one.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * A fixed file name, so every helper in the process opens the same database.
	 */
	static final String DATABASE_NAME = "downloads.db", TABLE = "Downloads";

	public DatabaseHelper(Context context) {
		// Version 1 with no cursor factory: onCreate runs only when the file is first made, and
		// onUpgrade only for a higher version number.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The url is the primary key, so a url can have at most one row;
		// insertUpdateSongDownloadInfo relies on that when it tries the update first.
		db.execSQL("CREATE TABLE " + TABLE + " (" + Downloader.tblUrl + " TEXT PRIMARY KEY, "
				+ Downloader.tblFileName + " TEXT, " + Downloader.tblTotalSize + " TEXT, "
				+ Downloader.tblDownloadedSize + " TEXT, " + Downloader.tblStatus + " TEXT, "
				+ Downloader.tblDateTime + " TEXT, " + Downloader.tblSDCardPath + " TEXT, "
				+ Downloader.tblShowInDownloadList + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Returns null when the url has no row.
	public DownloadInfo getDownloadInfo(String url) {
		// A null column list selects every column, and the url goes in as a bound argument, so
		// quotes in it need no escaping.
		Cursor cursor = getReadableDatabase().query(TABLE, null, Downloader.tblUrl + " = ?",
				new String[] { url }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			DownloadInfo info = new DownloadInfo();
			// getColumnIndexOrThrow throws when a column is missing instead of giving -1. The url,
			// date and show-in-list columns are not read into the DownloadInfo.
			info.FileName = cursor.getString(cursor.getColumnIndexOrThrow(Downloader.tblFileName));
			info.Status = cursor.getString(cursor.getColumnIndexOrThrow(Downloader.tblStatus));
			info.DownloadedSize = cursor.getString(cursor.getColumnIndexOrThrow(Downloader.tblDownloadedSize));
			info.TotalSize = cursor.getString(cursor.getColumnIndexOrThrow(Downloader.tblTotalSize));
			info.SDCardPath = cursor.getString(cursor.getColumnIndexOrThrow(Downloader.tblSDCardPath));
			return info;
		} finally {
			// Closed in finally, so the cursor is released on both returns and on any exception.
			cursor.close();
		}
	}

	public void DeleteDownloadEntry(String url) {
		// A url without a row deletes nothing.
		getWritableDatabase().delete(TABLE, Downloader.tblUrl + " = ?", new String[] { url });
	}

	public void updateDownloadingStatus(String column, String value, String url) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Only changes an existing row. Example: tblStatus set to "1" marks the url complete, but
		// a url with no row gets no new one.
		getWritableDatabase().update(TABLE, values, Downloader.tblUrl + " = ?", new String[] { url });
	}

	// Inserts the row for the url, or updates the one already there.
	public void insertUpdateSongDownloadInfo(String fileName, String url, String totalSize,
			String downloadedSize, String status, String showInDownloadList, String sdCardPath) {
		ContentValues values = new ContentValues();
		values.put(Downloader.tblFileName, fileName);
		values.put(Downloader.tblTotalSize, totalSize);
		values.put(Downloader.tblDownloadedSize, downloadedSize);
		values.put(Downloader.tblStatus, status);
		values.put(Downloader.tblShowInDownloadList, showInDownloadList);
		values.put(Downloader.tblSDCardPath, sdCardPath);
		SQLiteDatabase db = getWritableDatabase();
		// update returns the number of rows changed. 0 means the url has no row, so the url column
		// is added and the row inserted. The date column is never written here, so an inserted row
		// leaves it null and an updated row keeps its old value.
		if (db.update(TABLE, values, Downloader.tblUrl + " = ?", new String[] { url }) == 0) {
			values.put(Downloader.tblUrl, url);
			db.insert(TABLE, null, values);
		}
	}
}
