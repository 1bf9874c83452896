/*
 * Parcelable singer row with public fields. writeToParcel and the Parcel constructor move
 * singerId, singerName, singerLetter, singerImg and singerType in that order, so both must change
 * together.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A singer as kept in the local singer table.
 */
public class SingerLocal implements Parcelable {
	public int singerId;
	public String singerName;
	public String singerLetter;
	public String singerImg;
	public int singerType;

	/**
	 * The default constructor leaves the ints at 0 and the Strings at null for callers to fill.
	 */
	public SingerLocal() {
	}

	protected SingerLocal(Parcel in) {
		singerId = in.readInt();
		singerName = in.readString();
		singerLetter = in.readString();
		singerImg = in.readString();
		singerType = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(singerId);
		dest.writeString(singerName);
		dest.writeString(singerLetter);
		dest.writeString(singerImg);
		dest.writeInt(singerType);
	}

	/**
	 * Android looks this field up by name when it unparcels a SingerLocal; newArray returns an
	 * array of null slots.
	 */
	public static final Creator<SingerLocal> CREATOR = new Creator<SingerLocal>() {
		@Override
		public SingerLocal createFromParcel(Parcel in) {
			return new SingerLocal(in);
		}

		@Override
		public SingerLocal[] newArray(int size) {
			return new SingerLocal[size];
		}
	};
}
