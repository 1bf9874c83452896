/*
 * Parcelable record of a judge's result: a long creation time, an int medal value and a medal day,
 * the judge's PlayerBase, vote and win counts, and a win rate as both an int and text. The Parcel
 * constructor reads the eight values in the order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class JudgeSelectResult implements Parcelable {
	private long createTime;
	private int judgeMedal;
	private String judgeMedalDay;
	private PlayerBase playerBase;
	private int voteNum;
	private int winNum;
	/**
	 * winRate and winRateContent are stored separately, so nothing here keeps the text in step
	 * with the number.
	 */
	private int winRate;
	private String winRateContent;

	public JudgeSelectResult() {
	}

	/**
	 * The order and types must match writeToParcel exactly: a long, an int, a string, a
	 * Parcelable, three ints, then a string. A change on one side only makes every later value
	 * misread.
	 */
	protected JudgeSelectResult(Parcel in) {
		createTime = in.readLong();
		judgeMedal = in.readInt();
		judgeMedalDay = in.readString();
		playerBase = in.readParcelable(PlayerBase.class.getClassLoader());
		voteNum = in.readInt();
		winNum = in.readInt();
		winRate = in.readInt();
		winRateContent = in.readString();
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getJudgeMedal() {
		return judgeMedal;
	}

	public String getJudgeMedalDay() {
		return judgeMedalDay;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public int getWinNum() {
		return winNum;
	}

	public int getWinRate() {
		return winRate;
	}

	public String getWinRateContent() {
		return winRateContent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(createTime);
		dest.writeInt(judgeMedal);
		dest.writeString(judgeMedalDay);
		dest.writeParcelable(playerBase, flags);
		dest.writeInt(voteNum);
		dest.writeInt(winNum);
		dest.writeInt(winRate);
		dest.writeString(winRateContent);
	}

	public static final Creator<JudgeSelectResult> CREATOR = new Creator<JudgeSelectResult>() {
		@Override
		public JudgeSelectResult createFromParcel(Parcel in) {
			return new JudgeSelectResult(in);
		}

		@Override
		public JudgeSelectResult[] newArray(int size) {
			return new JudgeSelectResult[size];
		}
	};
}
