/*
 * Holds one video's id, title, artist and two links, and is Parcelable so lists of videos can go
 * in intent extras. writeToParcel writes the fields in a fixed order, and CREATOR reads them back
 * in that same order through the constructor.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: its title, artist, thumbnail link and video link.
 */
public class VideoCls implements Parcelable {
	int iId;
	String strTitle, strArtist, strTlink, strVLink;

	public VideoCls(int iId, String strTitle, String strArtist, String strTlink, String strVLink) {
		this.iId = iId;
		this.strTitle = strTitle;
		this.strArtist = strArtist;
		this.strTlink = strTlink;
		this.strVLink = strVLink;
	}

	public int getiId() {
		return iId;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public String getStrArtist() {
		return strArtist;
	}

	public String getStrTlink() {
		return strTlink;
	}

	public String getStrVLink() {
		return strVLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in createFromParcel: swapping two writeString calls
		// would swap, for example, the title and the artist.
		dest.writeInt(iId);
		dest.writeString(strTitle);
		dest.writeString(strArtist);
		dest.writeString(strTlink);
		dest.writeString(strVLink);
	}

	public static final Parcelable.Creator<VideoCls> CREATOR = new Parcelable.Creator<VideoCls>() {
		@Override
		public VideoCls createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads happen in the order written.
			return new VideoCls(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public VideoCls[] newArray(int size) {
			return new VideoCls[size];
		}
	};
}
