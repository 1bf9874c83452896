/*
 * Mutable record of one sung opus and its source song: hashes for the opus, the vocal track and
 * the song, a parent opus id, the singer's player id, nickname, sex and head image, pitch data,
 * and file sizes. The class has only setters, so values are written field by field and nothing
 * shown here reads them back. Any field never set keeps its Java default of 0 or null.
 */
package com.zaltatro.dto.sing.main;

public class ChrousInfoTing {
	private int bitRate;
	private long createTime;
	private int downloadStatus;
	private int fromType;
	/**
	 * hasPitch is an int flag kept apart from the pitch string below, so setting one does not
	 * change the other.
	 */
	private int hasPitch;
	private String headImg;
	private int id;
	private int isQH;
	private int isTranKrc;
	private int localStatus;
	private String nickname;
	private String opusHash;
	private String opusName;
	/**
	 * The parent opus id is a long while id is an int, so the two id fields do not share a range.
	 */
	private long opusParentId;
	private String pitch;
	private int playerId;
	private int scid;
	private int sex;
	/**
	 * Both sizes are int, so each can hold at most 2,147,483,647 (Integer.MAX_VALUE); a larger
	 * long size must be narrowed by the caller before it fits.
	 */
	private int songFileSize;
	private String songHash;
	private String vocalOpusHash;
	private int voiceFileSize;

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsQH(int isQH) {
		this.isQH = isQH;
	}

	public void setIsTranKrc(int isTranKrc) {
		this.isTranKrc = isTranKrc;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSongFileSize(int songFileSize) {
		this.songFileSize = songFileSize;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public void setVoiceFileSize(int voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}
}
