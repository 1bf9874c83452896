/*
 * Describes one top-rated performance and exposes it in two ways: as a Song2 and as a Parcelable.
 * As a Song2, the getKtv* methods map onto opusId, songName, opusHash and the nested PlayerBase.
 * As a Parcelable, the Parcel constructor and writeToParcel handle thirteen fields in one shared
 * order, which must stay aligned. Fields from songId through hasPitch have getters but no setters
 * in this class, so in this class only the Parcel constructor fills them.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

public class MatchBestSongInfo implements Song2, Parcelable {

	private PlayerBase 		playerBase				;	// 用户基础信息
	private String			songName				;	// 歌名
	private long			opusId					;	// 歌声ID
	private int				starNum					;	// 歌星评分
	private int				supportRate				;	// 支持比例
	private String			opusHash				;	// 表演hash
	private int				songId					;	// 歌曲ID
	private String			songHash				;	// 伴奏hash
	private String			songAlbumURL			;	// 专辑封面
	private int				songSingNum				;	// 演唱人数
	private String			composeHash				;	// 合成伴奏hash
	private String			accOriginHash			;	// 原唱hash
	/**
	 * An int used as a flag rather than a boolean, and it is parcelled with writeInt/readInt.
	 */
	private int				hasPitch				;	// 是否有音高线

	/**
	 * Leaves every field at its Java default: null for objects, 0 for numbers.
	 */
	public MatchBestSongInfo() {
	}

	protected MatchBestSongInfo(Parcel in) {
		// Uses PlayerBase's class loader so the nested object's class can be resolved while
		// reading. If null was written for playerBase, null comes back.
		playerBase = in.readParcelable(PlayerBase.class.getClassLoader());
		songName = in.readString();
		opusId = in.readLong();
		starNum = in.readInt();
		supportRate = in.readInt();
		opusHash = in.readString();
		songId = in.readInt();
		songHash = in.readString();
		songAlbumURL = in.readString();
		songSingNum = in.readInt();
		composeHash = in.readString();
		accOriginHash = in.readString();
		hasPitch = in.readInt();
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	public int getStarNum() {
		return starNum;
	}
	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}
	public int getSupportRate() {
		return supportRate;
	}
	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	public String getOpusHash() {
		return opusHash;
	}
	public void setSupportRate(int supportRate) {
		this.supportRate = supportRate;
	}
	public int getSongId() {
		return songId;
	}
	public String getSongHash() {
		return songHash;
	}
	public String getSongAlbumURL() {
		return songAlbumURL;
	}
	public int getSongSingNum() {
		return songSingNum;
	}
	public String getComposeHash() {
		return composeHash;
	}
	public String getAccOriginHash() {
		return accOriginHash;
	}
	public int getHasPitch() {
		return hasPitch;
	}
	@Override
	public long getKtvOpusId() {
		return opusId;
	}
	public int getKtvOpusAuthorId() {
		// Falls back to 0 when playerBase is null instead of throwing.
		return playerBase != null ? playerBase.getPlayerId() : 0;
	}
	public String getKtvOpusName() {
		return songName;
	}
	public String getKtvOpusAuthorName() {
		// The name falls back to "" when playerBase is null, but getKtvOpusAuthorHeadUrl falls
		// back to null. For example, with no PlayerBase a caller gets "" for the name and null for
		// the head URL.
		return playerBase != null ? playerBase.getNickname() : "";
	}
	public String getKtvOpusHash() {
		return opusHash;
	}
	public String getKtvOpusAuthorHeadUrl() {
		return playerBase != null ? playerBase.getHeadImg() : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags are passed on to the nested PlayerBase write. The write order here must match the
		// read order in the Parcel constructor.
		dest.writeParcelable(playerBase, flags);
		dest.writeString(songName);
		dest.writeLong(opusId);
		dest.writeInt(starNum);
		dest.writeInt(supportRate);
		dest.writeString(opusHash);
		dest.writeInt(songId);
		dest.writeString(songHash);
		dest.writeString(songAlbumURL);
		dest.writeInt(songSingNum);
		dest.writeString(composeHash);
		dest.writeString(accOriginHash);
		dest.writeInt(hasPitch);
	}

	/**
	 * Parcelable requires a public static final CREATOR; it delegates to the protected Parcel
	 * constructor.
	 */
	public static final Creator<MatchBestSongInfo> CREATOR = new Creator<MatchBestSongInfo>() {
		@Override
		public MatchBestSongInfo createFromParcel(Parcel in) {
			return new MatchBestSongInfo(in);
		}

		@Override
		public MatchBestSongInfo[] newArray(int size) {
			return new MatchBestSongInfo[size];
		}
	};
}
