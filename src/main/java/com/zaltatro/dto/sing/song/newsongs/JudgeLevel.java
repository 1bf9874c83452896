/*
 * Describes one judge level: an id, name and type, a growth range, a per-day decline value, and
 * several image and colour strings. It implements Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields as ints and strings in a fixed order, and CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads them back in that
 * same order. The two sequences must stay in step: adding, removing or reordering a field on only
 * one side shifts every later read and produces wrong values.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

public class JudgeLevel implements Parcelable {

	/**
	 * Android looks this field up by name when it unparcels the class, so it must keep the name
	 * CREATOR and stay public static final.
	 */
	public static final Creator<JudgeLevel> CREATOR = new Creator<JudgeLevel>() {

		@Override
		public JudgeLevel[] newArray(int size) {
			return new JudgeLevel[size];
		}

		@Override
		public JudgeLevel createFromParcel(Parcel source) {
			return new JudgeLevel(source);
		}
	};
	private int judgeLevelId;

	private String judgeLevelName;

	private int judgeLevelType;

	private int minGrowth;

	private int maxGrowth;

	private int growthOfOffLevel;

	private int declineOneDay;

	private String judgeLevelImg;

	private String keyNodeImg;

	private String judgeLevelDescBackgroundColor;

	private String judgeLevelDescImg;

	private String upgradeImg;

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the int id, the string name, five ints from
	 * judgeLevelType to declineOneDay, then five strings from judgeLevelImg to upgradeImg.
	 */
	protected JudgeLevel(Parcel parcel) {
		judgeLevelId = parcel.readInt();
		judgeLevelName = parcel.readString();
		judgeLevelType = parcel.readInt();
		minGrowth = parcel.readInt();
		maxGrowth = parcel.readInt();
		growthOfOffLevel = parcel.readInt();
		declineOneDay = parcel.readInt();
		judgeLevelImg = parcel.readString();
		keyNodeImg = parcel.readString();
		judgeLevelDescBackgroundColor = parcel.readString();
		judgeLevelDescImg = parcel.readString();
		upgradeImg = parcel.readString();
	}

	/**
	 * The flags argument is not used, and every field is written each time.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(judgeLevelId);
		dest.writeString(judgeLevelName);
		dest.writeInt(judgeLevelType);
		dest.writeInt(minGrowth);
		dest.writeInt(maxGrowth);
		dest.writeInt(growthOfOffLevel);
		dest.writeInt(declineOneDay);
		dest.writeString(judgeLevelImg);
		dest.writeString(keyNodeImg);
		dest.writeString(judgeLevelDescBackgroundColor);
		dest.writeString(judgeLevelDescImg);
		dest.writeString(upgradeImg);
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

	public int getJudgeLevelType() {
		return judgeLevelType;
	}

	public void setJudgeLevelType(int judgeLevelType) {
		this.judgeLevelType = judgeLevelType;
	}

	public int getMinGrowth() {
		return minGrowth;
	}

	public void setMinGrowth(int minGrowth) {
		this.minGrowth = minGrowth;
	}

	public int getMaxGrowth() {
		return maxGrowth;
	}

	public void setMaxGrowth(int maxGrowth) {
		this.maxGrowth = maxGrowth;
	}

	public int getGrowthOfOffLevel() {
		return growthOfOffLevel;
	}

	public void setGrowthOfOffLevel(int growthOfOffLevel) {
		this.growthOfOffLevel = growthOfOffLevel;
	}

	public int getDeclineOneDay() {
		return declineOneDay;
	}

	public void setDeclineOneDay(int declineOneDay) {
		this.declineOneDay = declineOneDay;
	}

	public String getJudgeLevelImg() {
		return judgeLevelImg;
	}

	public void setJudgeLevelImg(String judgeLevelImg) {
		this.judgeLevelImg = judgeLevelImg;
	}

	public String getKeyNodeImg() {
		return keyNodeImg;
	}

	public void setKeyNodeImg(String keyNodeImg) {
		this.keyNodeImg = keyNodeImg;
	}

	public String getJudgeLevelDescBackgroundColor() {
		return judgeLevelDescBackgroundColor;
	}

	public void setJudgeLevelDescBackgroundColor(
			String judgeLevelDescBackgroundColor) {
		this.judgeLevelDescBackgroundColor = judgeLevelDescBackgroundColor;
	}

	public String getJudgeLevelDescImg() {
		return judgeLevelDescImg;
	}

	public void setJudgeLevelDescImg(String judgeLevelDescImg) {
		this.judgeLevelDescImg = judgeLevelDescImg;
	}

	public String getUpgradeImg() {
		return upgradeImg;
	}

	public void setUpgradeImg(String upgradeImg) {
		this.upgradeImg = upgradeImg;
	}
}
