/*
 * Holds one judge-level milestone: a level id and name, a growth value, an image string and a
 * count of remaining days. It implements Parcelable. writeToParcel writes int, string, int,
 * string, int, and the protected Parcel constructor reads them back in that same order when
 * CREATOR calls it, so the two must change together.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

public class JudgeLevelKeyNote implements Parcelable {

	/**
	 * Android needs this field under exactly this name to rebuild instances from a Parcel.
	 */
	public static final Creator<JudgeLevelKeyNote> CREATOR = new Creator<JudgeLevelKeyNote>() {

		@Override
		public JudgeLevelKeyNote[] newArray(int size) {
			return new JudgeLevelKeyNote[size];
		}

		@Override
		public JudgeLevelKeyNote createFromParcel(Parcel parcel) {
			return new JudgeLevelKeyNote(parcel);
		}
	};

	private int judgeLevelId;

	private String judgeLevelName;

	private int growth;

	private String keyNodeImg;

	private int seniorRemainDayNum;

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * If this order drifts from writeToParcel, every read after the mismatch picks up the wrong
	 * value.
	 */
	protected JudgeLevelKeyNote(Parcel parcel) {
		judgeLevelId = parcel.readInt();
		judgeLevelName = parcel.readString();
		growth = parcel.readInt();
		keyNodeImg = parcel.readString();
		seniorRemainDayNum = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(judgeLevelId);
		dest.writeString(judgeLevelName);
		dest.writeInt(growth);
		dest.writeString(keyNodeImg);
		dest.writeInt(seniorRemainDayNum);
	}

	public int getJudgeLevelId() {
		return judgeLevelId;
	}

	public void setJudgeLevelId(int judgeLevelId) {
		this.judgeLevelId = judgeLevelId;
	}

	public String getJudgeLevelName() {
		return judgeLevelName;
	}

	public void setJudgeLevelName(String judgeLevelName) {
		this.judgeLevelName = judgeLevelName;
	}

	public int getGrowth() {
		return growth;
	}

	public void setGrowth(int growth) {
		this.growth = growth;
	}

	public String getKeyNodeImg() {
		return keyNodeImg;
	}

	public void setKeyNodeImg(String keyNodeImg) {
		this.keyNodeImg = keyNodeImg;
	}

	public int getSeniorRemainDayNum() {
		return seniorRemainDayNum;
	}

	public void setSeniorRemainDayNum(int seniorRemainDayNum) {
		this.seniorRemainDayNum = seniorRemainDayNum;
	}
}
