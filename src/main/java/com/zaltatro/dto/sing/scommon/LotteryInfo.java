/*
 * Holds a lottery's content, gift id, gift image and title, and can be written to and rebuilt from
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order (content, giftId, giftImg, title), because a Parcel is read back by position only.
 */
package com.zaltatro.dto.sing.scommon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lottery offered to the player.
 */
public class LotteryInfo implements Parcelable {
	private String content;
	private int giftId;
	private String giftImg;
	private String title;

	public LotteryInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering either side
	 * would shift every later value into the wrong field.
	 */
	protected LotteryInfo(Parcel in) {
		content = in.readString();
		giftId = in.readInt();
		giftImg = in.readString();
		title = in.readString();
	}

	public String getContent() {
		return content;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeInt(giftId);
		dest.writeString(giftImg);
		dest.writeString(title);
	}

	public static final Creator<LotteryInfo> CREATOR = new Creator<LotteryInfo>() {
		@Override
		public LotteryInfo createFromParcel(Parcel in) {
			return new LotteryInfo(in);
		}

		@Override
		public LotteryInfo[] newArray(int size) {
			return new LotteryInfo[size];
		}
	};
}
