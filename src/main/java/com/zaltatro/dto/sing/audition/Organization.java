/*
 * Holds an organization's id, logo, name, participant count and rank, along with the group it
 * belongs to, and can be flattened into an Android Parcel and rebuilt from one. Setters let code
 * build or edit an instance before it is parceled.
 */
package com.zaltatro.dto.sing.audition;

import android.os.Parcel;
import android.os.Parcelable;

public class Organization implements Parcelable {
	private int groupId;
	private String groupName;
	private int organizationId;
	private String organizationLogo;
	private String organizationName;
	private int participantNum;
	private int rank;

	public Organization() {
	}

	/**
	 * Reads in the same order writeToParcel writes: group id, group name, organization id, logo,
	 * name, participant count, rank. Reordering either side misaligns every later field.
	 */
	protected Organization(Parcel in) {
		groupId = in.readInt();
		groupName = in.readString();
		organizationId = in.readInt();
		organizationLogo = in.readString();
		organizationName = in.readString();
		participantNum = in.readInt();
		rank = in.readInt();
	}

	/**
	 * groupId and rank have setters and travel through the parcel, but neither has a declared
	 * getter.
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationLogo() {
		return organizationLogo;
	}

	public void setOrganizationLogo(String organizationLogo) {
		this.organizationLogo = organizationLogo;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public int getParticipantNum() {
		return participantNum;
	}

	public void setParticipantNum(int participantNum) {
		this.participantNum = participantNum;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(groupId);
		dest.writeString(groupName);
		dest.writeInt(organizationId);
		dest.writeString(organizationLogo);
		dest.writeString(organizationName);
		dest.writeInt(participantNum);
		dest.writeInt(rank);
	}

	/**
	 * Parcel uses this CREATOR to recreate single Organization objects and arrays of them.
	 */
	public static final Creator<Organization> CREATOR = new Creator<Organization>() {
		@Override
		public Organization createFromParcel(Parcel in) {
			return new Organization(in);
		}

		@Override
		public Organization[] newArray(int size) {
			return new Organization[size];
		}
	};
}
