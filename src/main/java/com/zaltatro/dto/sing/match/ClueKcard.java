/*
 * Parcelable holder of one clue card id, so the card can be written into an Android Parcel and
 * rebuilt from it through CREATOR.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

public class ClueKcard implements Parcelable {
	private int clueCardId;

	public ClueKcard() {
	}

	protected ClueKcard(Parcel in) {
		// Reads back the one int that writeToParcel writes; the type and order must stay the same
		// on both sides.
		clueCardId = in.readInt();
	}

	public int getClueCardId() {
		return clueCardId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(clueCardId);
	}

	public static final Creator<ClueKcard> CREATOR = new Creator<ClueKcard>() {
		@Override
		public ClueKcard createFromParcel(Parcel in) {
			return new ClueKcard(in);
		}

		@Override
		public ClueKcard[] newArray(int size) {
			return new ClueKcard[size];
		}
	};
}
