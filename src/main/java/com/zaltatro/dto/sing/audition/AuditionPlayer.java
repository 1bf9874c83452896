/*
 * Holds an audition player's activity, organization and player ids along with avatar and name, and
 * can be flattened into an Android Parcel and rebuilt from one.
 */
package com.zaltatro.dto.sing.audition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player of an audition (competition) list.
 */
public class AuditionPlayer implements Parcelable {
	private int activityId;
	private String headImg;
	private String name;
	private int organizationId;
	private int playerId;

	public AuditionPlayer() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; moving a read or a write on
	 * only one side shifts every later value into the wrong field.
	 */
	protected AuditionPlayer(Parcel in) {
		activityId = in.readInt();
		headImg = in.readString();
		name = in.readString();
		organizationId = in.readInt();
		playerId = in.readInt();
	}

	public int getActivityId() {
		return activityId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getName() {
		return name;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public int getPlayerId() {
		return playerId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(activityId);
		dest.writeString(headImg);
		dest.writeString(name);
		dest.writeInt(organizationId);
		dest.writeInt(playerId);
	}

	/**
	 * Parcel code looks up this CREATOR to rebuild single instances and arrays of them.
	 */
	public static final Creator<AuditionPlayer> CREATOR = new Creator<AuditionPlayer>() {
		@Override
		public AuditionPlayer createFromParcel(Parcel in) {
			return new AuditionPlayer(in);
		}

		@Override
		public AuditionPlayer[] newArray(int size) {
			return new AuditionPlayer[size];
		}
	};
}
