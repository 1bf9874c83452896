/*
 * Parcelable result of one competition between two opus entries, each with its hash, id and
 * PlayerBase. It also holds result codes, the score and song name as text, star counts, and an
 * immunity gain with its description. The Parcel constructor reads fields in exactly the order
 * writeToParcel wrote them, and CREATOR rebuilds instances from a Parcel through that constructor.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class CompetitionResultEntity implements Parcelable {
	/**
	 * createTime and score are kept as strings, so no date or number parsing happens here.
	 */
	private String createTime;
	private int gainImmunity;
	private String gainImmunityDescr;
	private int gainStarNum;
	private String opusHash1;
	private String opusHash2;
	private int opusId1;
	private int opusId2;
	private PlayerBase playerBase1;
	private PlayerBase playerBase2;
	private int result;
	private int result2;
	private String result2Content;
	private String score;
	private String songName;
	private int starNum;

	public CompetitionResultEntity() {
	}

	/**
	 * Reads 16 values in the same order and with the same types as writeToParcel writes them.
	 * Inserting, dropping or swapping a field on one side only would shift every later read and
	 * yield wrong values.
	 */
	protected CompetitionResultEntity(Parcel in) {
		createTime = in.readString();
		gainImmunity = in.readInt();
		gainImmunityDescr = in.readString();
		gainStarNum = in.readInt();
		opusHash1 = in.readString();
		opusHash2 = in.readString();
		opusId1 = in.readInt();
		opusId2 = in.readInt();
		// Both players are read with PlayerBase's class loader so that readParcelable can find
		// that class when it rebuilds them; a null written by writeParcelable comes back as null.
		playerBase1 = in.readParcelable(PlayerBase.class.getClassLoader());
		playerBase2 = in.readParcelable(PlayerBase.class.getClassLoader());
		result = in.readInt();
		result2 = in.readInt();
		result2Content = in.readString();
		score = in.readString();
		songName = in.readString();
		starNum = in.readInt();
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getGainImmunity() {
		return gainImmunity;
	}

	public String getGainImmunityDescr() {
		return gainImmunityDescr;
	}

	public int getGainStarNum() {
		return gainStarNum;
	}

	public String getOpusHash1() {
		return opusHash1;
	}

	public String getOpusHash2() {
		return opusHash2;
	}

	public int getOpusId1() {
		return opusId1;
	}

	public int getOpusId2() {
		return opusId2;
	}

	public PlayerBase getPlayerBase1() {
		return playerBase1;
	}

	public PlayerBase getPlayerBase2() {
		return playerBase2;
	}

	public int getResult() {
		return result;
	}

	public int getResult2() {
		return result2;
	}

	public String getResult2Content() {
		return result2Content;
	}

	public String getScore() {
		return score;
	}

	public String getSongName() {
		return songName;
	}

	public int getStarNum() {
		return starNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(createTime);
		dest.writeInt(gainImmunity);
		dest.writeString(gainImmunityDescr);
		dest.writeInt(gainStarNum);
		dest.writeString(opusHash1);
		dest.writeString(opusHash2);
		dest.writeInt(opusId1);
		dest.writeInt(opusId2);
		dest.writeParcelable(playerBase1, flags);
		dest.writeParcelable(playerBase2, flags);
		dest.writeInt(result);
		dest.writeInt(result2);
		dest.writeString(result2Content);
		dest.writeString(score);
		dest.writeString(songName);
		dest.writeInt(starNum);
	}

	public static final Creator<CompetitionResultEntity> CREATOR = new Creator<CompetitionResultEntity>() {
		@Override
		public CompetitionResultEntity createFromParcel(Parcel in) {
			return new CompetitionResultEntity(in);
		}

		@Override
		public CompetitionResultEntity[] newArray(int size) {
			// newArray only allocates the array; its slots start as null.
			return new CompetitionResultEntity[size];
		}
	};
}
