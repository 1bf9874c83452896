/*
 * Describes one ranked player in a preliminary round, can be passed between Android components as
 * a Parcelable, and exposes its work through Song2. writeToParcel and the Parcel constructor must
 * handle the nine fields in the same order and with the same types, because a Parcel carries no
 * field names. The Song2 getters map onto this class's own opus id, name and hash, and take the
 * head image from the player.
 */
package com.zaltatro.dto.sing.audition;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 预赛选手实体
 * 
 * 
 */
public class PlayerRankInfo implements Parcelable, Song2 {

	/**
	 * 选手
	 */
	private AuditionPlayer player;

	/**
	 * 选手排名
	 */
	private int rank;

	/**
	 * 选手支持率
	 */
	private float supportRate;

	/**
	 * 选手分数
	 */
	private int score;

	/**
	 * 选手作品ID
	 */
	private long opusId;

	/**
	 * 作品名称
	 */
	private String opusName = "";

	/**
	 * Defaults to an empty string, as opusName does, so getKtvOpusHash returns empty rather than
	 * null on a freshly constructed instance.
	 */
	private String opusHash = "";
	
	/**
	 * 比赛创建时间
	 */
	private String createTime;
	
	/**
	 * Written last to the parcel and read last back. A new field must sit at the same position in
	 * both writeToParcel and the Parcel constructor.
	 */
	private int joinstate;

	public int getJoinstate() {
		return joinstate;
	}

	public void setJoinstate(int joinstate) {
		this.joinstate = joinstate;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public AuditionPlayer getPlayer() {
		return player;
	}

	public void setPlayer(AuditionPlayer player) {
		this.player = player;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public float getSupportRate() {
		return supportRate;
	}

	public void setSupportRate(float supportRate) {
		this.supportRate = supportRate;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	

	
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The player is written as a nested Parcelable. A null player is written as null and read
		// back as null.
		dest.writeParcelable(player, flags);
		dest.writeInt(rank);
		dest.writeFloat(supportRate);
		dest.writeInt(score);
		dest.writeLong(opusId);
		dest.writeString(opusName);
		dest.writeString(opusHash);
		dest.writeString(createTime);
		dest.writeInt(joinstate);
	}

	public static final Parcelable.Creator<PlayerRankInfo> CREATOR = new Parcelable.Creator<PlayerRankInfo>() {
		public PlayerRankInfo createFromParcel(Parcel source) {
			return new PlayerRankInfo(source);
		}

		public PlayerRankInfo[] newArray(int size) {
			return new PlayerRankInfo[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; swapping two reads of the same
	 * type, such as rank and score, would silently swap their values. AuditionPlayer's class
	 * loader is passed so the nested player can be rebuilt.
	 */
	protected PlayerRankInfo(Parcel in) {
		this.player = in
				.readParcelable(AuditionPlayer.class
						.getClassLoader());
		this.rank = in.readInt();
		this.supportRate = in.readFloat();
		this.score = in.readInt();
		this.opusId = in.readLong();
		this.opusName = in.readString();
		this.opusHash = in.readString();
		this.createTime = in.readString();
		this.joinstate = in.readInt();
	}

	/**
	 * Leaves numeric fields at 0 and opusName and opusHash as empty strings. It must be declared
	 * explicitly because the protected Parcel constructor removes the implicit default one.
	 */
	public PlayerRankInfo() {
		
	}

	@Override
	public long getKtvOpusId() {

		return opusId;
	}

	/**
	 * No author id is kept here, so 0 is returned; getKtvOpusAuthorName likewise returns null.
	 */
	public int getKtvOpusAuthorId() {

		return 0;
	}

	public String getKtvOpusName() {

		return opusName;
	}

	public String getKtvOpusAuthorName() {

		return null;
	}

	public String getKtvOpusHash() {

		return opusHash;
	}

	public String getKtvOpusAuthorHeadUrl() {

		return player != null ? player.getHeadImg() : null;
	}

	
}
