/*
 * Plain mutable record of one chorus opus row, read and written through one getter and one setter
 * per field, with no other logic. With only the default constructor, every numeric field starts at
 * 0 and every String at null.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * A chorus opus downloaded to sing along with (chorus opus table).
 */
public class ChorusOpus {
	private int bitRate;
	/**
	 * createTime is held as a long, unlike most of the int fields around it, so values past
	 * 2147483647 fit.
	 */
	private long createTime;
	private int downloadStatus;
	private int fromType;
	/**
	 * hasPitch, isHQ and isTranKrc are ints rather than booleans, so they can carry values other
	 * than 0 and 1; compare them as numbers.
	 */
	private int hasPitch;
	private String headImg;
	/**
	 * id is an int with its own getter and setter, kept apart from opusId and songId.
	 */
	private int id;
	private int isHQ;
	private int isTranKrc;
	private int localStatus;
	/**
	 * nickname and headImg are Strings stored exactly as given, and null is allowed.
	 */
	private String nickname;
	private String opusHash;
	/**
	 * opusId and opusParentId are longs, while songId, playerId and scid are ints, so only the
	 * opus ids can go past 2147483647.
	 */
	private long opusId;
	private String opusName;
	private long opusParentId;
	/**
	 * pitch and sentenceScore are kept as raw Strings; this class does no parsing or checking of
	 * their content.
	 */
	private String pitch;
	private int playerId;
	private int scid;
	private String sentenceScore;
	private int sex;
	/**
	 * songFileSize and voiceFileSize are ints, so each holds at most 2147483647 in whatever unit
	 * the writer uses.
	 */
	private int songFileSize;
	private String songHash;
	private int songId;
	private int soundEffects;
	/**
	 * vocalOpusHash, opusHash and songHash are set independently, and nothing here keeps them
	 * consistent with each other.
	 */
	private String vocalOpusHash;
	private int voiceFileSize;

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * Stores the value as given with no range check, so any int is accepted.
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public int getIsTranKrc() {
		return isTranKrc;
	}

	public void setIsTranKrc(int isTranKrc) {
		this.isTranKrc = isTranKrc;
	}

	public int getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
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

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public String getPitch() {
		return pitch;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public String getSentenceScore() {
		return sentenceScore;
	}

	public void setSentenceScore(String sentenceScore) {
		this.sentenceScore = sentenceScore;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSongFileSize() {
		return songFileSize;
	}

	public void setSongFileSize(int songFileSize) {
		this.songFileSize = songFileSize;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getSoundEffects() {
		return soundEffects;
	}

	public void setSoundEffects(int soundEffects) {
		this.soundEffects = soundEffects;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVoiceFileSize() {
		return voiceFileSize;
	}

	public void setVoiceFileSize(int voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}
}
