/*
 * Holds a wallpaper's id and image link, and is Parcelable so a list of wallpapers can go in
 * intent extras. Both directions use the same order: the int, then the link.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper: its id and image link.
 */
public class WallpapersCls implements Parcelable {
	int iId;
	String strWLink;

	public WallpapersCls(int iId, String strWLink) {
		this.iId = iId;
		this.strWLink = strWLink;
	}

	public int getiId() {
		return iId;
	}

	public String getStrWLink() {
		return strWLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iId);
		dest.writeString(strWLink);
	}

	public static final Parcelable.Creator<WallpapersCls> CREATOR = new Parcelable.Creator<WallpapersCls>() {
		@Override
		public WallpapersCls createFromParcel(Parcel in) {
			// Reads in the order written: the id first, then the link.
			return new WallpapersCls(in.readInt(), in.readString());
		}

		@Override
		public WallpapersCls[] newArray(int size) {
			return new WallpapersCls[size];
		}
	};
}
