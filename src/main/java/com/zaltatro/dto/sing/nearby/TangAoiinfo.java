/*
 * Android Parcelable holder for a tang name, communityCode and a longitude/latitude pair, so
 * instances can be passed inside Intents or Bundles. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order (name, code, longitude, latitude) because a Parcel is
 * read back sequentially. CREATOR is the hook Android uses to rebuild single instances and arrays.
 */
package com.zaltatro.dto.sing.nearby;

import android.os.Parcel;
import android.os.Parcelable;

public class TangAoiinfo  implements Parcelable{

	private String tangName;
	private String communityCode;
	private double longitude;
	private double latitude;
	
	
	public String getTangName() {
		return tangName;
	}
	public void setTangName(String tangName) {
		this.tangName = tangName;
	}
	public String getCommunityCode() {
		return communityCode;
	}
	public void setCommunityCode(String communityCode) {
		this.communityCode = communityCode;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	@Override
	public int describeContents() {
		// 0 declares that no special objects such as file descriptors are contained.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match the protected constructor exactly; reordering or adding a field on
		// one side only shifts every later read.
		dest.writeString(this.tangName);
		dest.writeString(this.communityCode);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.latitude);
	}

	/**
	 * The no-argument constructor leaves both strings null and both coordinates at 0.0.
	 */
	public TangAoiinfo() {
	}

	protected TangAoiinfo(Parcel in) {
		// Reads in the same order the fields were written; a null written by writeString comes
		// back as null.
		this.tangName = in.readString();
		this.communityCode = in.readString();
		this.longitude = in.readDouble();
		this.latitude = in.readDouble();
	}
	
	/**
	 * Must be a public static field named CREATOR, because Android looks it up by that name when
	 * unmarshalling.
	 */
	public static final Parcelable.Creator<TangAoiinfo> CREATOR = new Parcelable.Creator<TangAoiinfo>() {
		@Override
		public TangAoiinfo createFromParcel(Parcel source) {
			return new TangAoiinfo(source);
		}

		@Override
		public TangAoiinfo[] newArray(int size) {
			// Returns an array of the given size whose slots are all null.
			return new TangAoiinfo[size];
		}
	};
	
	
	
}
