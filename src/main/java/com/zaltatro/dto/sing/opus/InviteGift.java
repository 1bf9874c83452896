/*
 * Parcelable gift entry of icon, name and num, all strings, so num is text and must be parsed
 * before any arithmetic. The Parcel constructor reads the three strings in the order writeToParcel
 * writes them, and CREATOR builds instances through it.
 */
package com.zaltatro.dto.sing.opus;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteGift implements Parcelable {
	private String icon;
	private String name;
	private String num;

	public InviteGift() {
	}

	/**
	 * The order must stay icon, name, num on both sides; since all three are strings, a mismatch
	 * swaps values without any error.
	 */
	protected InviteGift(Parcel in) {
		icon = in.readString();
		name = in.readString();
		num = in.readString();
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon);
		dest.writeString(name);
		dest.writeString(num);
	}

	public static final Creator<InviteGift> CREATOR = new Creator<InviteGift>() {
		@Override
		public InviteGift createFromParcel(Parcel in) {
			return new InviteGift(in);
		}

		@Override
		public InviteGift[] newArray(int size) {
			return new InviteGift[size];
		}
	};
}
