/*
 * Holds content, role, type and url for one entry and moves them through an Android Parcel,
 * writing and reading them in one fixed order. Its compare method reads only the type fields of
 * its two arguments, so any instance, even an empty one, can serve as the comparator.
 */
package com.zaltatro.dto.sing.scommon;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Comparator;

/**
 * One honour or authentication of a player; also the comparator that orders a list of them by type.
 */
public class PlayerAuthInfo implements Comparator<PlayerAuthInfo>, Parcelable {
	private String content;
	private int role;
	private int type;
	private String url;

	public PlayerAuthInfo() {
	}

	protected PlayerAuthInfo(Parcel in) {
		content = in.readString();
		role = in.readInt();
		type = in.readInt();
		url = in.readString();
	}

	public String getContent() {
		return content;
	}

	public int getRole() {
		return role;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeInt(role);
		dest.writeInt(type);
		dest.writeString(url);
	}

	public static final Creator<PlayerAuthInfo> CREATOR = new Creator<PlayerAuthInfo>() {
		@Override
		public PlayerAuthInfo createFromParcel(Parcel in) {
			return new PlayerAuthInfo(in);
		}

		@Override
		public PlayerAuthInfo[] newArray(int size) {
			return new PlayerAuthInfo[size];
		}
	};

	@Override
	public int compare(PlayerAuthInfo lhs, PlayerAuthInfo rhs) {
		// Sorts ascending by type: types 1 and 3 give -2, so the entry of type 1 comes first;
		// equal types give 0.
		return lhs.type - rhs.type;
	}
}
