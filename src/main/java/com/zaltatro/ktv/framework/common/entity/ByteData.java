/*
 * Parcelable pair of byte arrays. writeToParcel writes inData then outData, and the Parcel
 * constructor reads them back in that same order, so the two sides must change together.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A buffer handed to the record service: the recorded data in, the mixed data out.
 */
public class ByteData implements Parcelable {
	private byte[] inData;
	private byte[] outData;

	public ByteData() {
	}

	protected ByteData(Parcel in) {
		// createByteArray returns null when a null array was written, so a null field comes back
		// as null after the round trip.
		inData = in.createByteArray();
		outData = in.createByteArray();
	}

	public byte[] getInData() {
		return inData;
	}

	public void setInData(byte[] inData) {
		this.inData = inData;
	}

	public byte[] getOutData() {
		return outData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(inData);
		dest.writeByteArray(outData);
	}

	public static final Creator<ByteData> CREATOR = new Creator<ByteData>() {
		@Override
		public ByteData createFromParcel(Parcel in) {
			return new ByteData(in);
		}

		@Override
		public ByteData[] newArray(int size) {
			return new ByteData[size];
		}
	};
}
