/*
 * Describes an organization's ranking entry: group name, organization id, logo, name, rank and a
 * list of top-ranked players. The entry can be flattened into an Android Parcel and rebuilt from
 * one.
 */
package com.zaltatro.dto.sing.audition;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

public class OrganizationRank implements Parcelable {
	private String groupName;
	private int organizationId;
	private String organizationLogo;
	private String organizationName;
	private int rank;
	/**
	 * Declared as ArrayList rather than List because the parcel constructor assigns the ArrayList
	 * that readArrayList returns.
	 */
	private ArrayList<PlayerRankInfo> topRank;

	public OrganizationRank() {
	}

	protected OrganizationRank(Parcel in) {
		groupName = in.readString();
		organizationId = in.readInt();
		organizationLogo = in.readString();
		organizationName = in.readString();
		rank = in.readInt();
		// The PlayerRankInfo class loader lets the parcel resolve the element classes that
		// writeList wrote. A null list is written as null and reads back as null.
		topRank = in.readArrayList(PlayerRankInfo.class.getClassLoader());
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

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public ArrayList<PlayerRankInfo> getTopRank() {
		return topRank;
	}

	public void setTopRank(ArrayList<PlayerRankInfo> topRank) {
		this.topRank = topRank;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupName);
		dest.writeInt(organizationId);
		dest.writeString(organizationLogo);
		dest.writeString(organizationName);
		dest.writeInt(rank);
		// Written last, matching the last read in the parcel constructor; the five fields before
		// it are written in the same order they are read.
		dest.writeList(topRank);
	}

	public static final Creator<OrganizationRank> CREATOR = new Creator<OrganizationRank>() {
		@Override
		public OrganizationRank createFromParcel(Parcel in) {
			return new OrganizationRank(in);
		}

		@Override
		public OrganizationRank[] newArray(int size) {
			return new OrganizationRank[size];
		}
	};
}
