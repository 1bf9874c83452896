/*
 * A Parcelable wallpaper: writeToParcel writes id, paperName, paperUrl and weight, and the Parcel
 * constructor reads them back in that same order. select is not written, so a copy rebuilt from a
 * Parcel always starts unselected.
 */
package com.zaltatro.ktv.android.live.enitity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wallpaper of the live room. select is the client's choice mark and is not sent.
 */
public class WallPaper implements Parcelable {
	private int id;
	private String paperName;
	private String paperUrl;
	private int weight;
	/**
	 * transient keeps the field out of Java serialization, and the parcel code skips it too.
	 */
	private transient boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPaperUrl() {
		return paperUrl;
	}

	public void setPaperUrl(String paperUrl) {
		this.paperUrl = paperUrl;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public WallPaper() {
	}

	/**
	 * The reads must match the write order in writeToParcel; swapping two of the same type would
	 * quietly mix up values.
	 */
	protected WallPaper(Parcel in) {
		id = in.readInt();
		paperName = in.readString();
		paperUrl = in.readString();
		weight = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(paperName);
		dest.writeString(paperUrl);
		dest.writeInt(weight);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Android finds this creator by the exact name CREATOR when it rebuilds a WallPaper from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<WallPaper> CREATOR = new Parcelable.Creator<WallPaper>() {
		@Override
		public WallPaper createFromParcel(Parcel source) {
			return new WallPaper(source);
		}

		@Override
		public WallPaper[] newArray(int size) {
			return new WallPaper[size];
		}
	};
}
