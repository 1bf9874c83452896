/*
 * Holds every value sent when publishing a work, as plain protected fields with getters and
 * setters that store values unchecked. Subclasses such as OpusEntry write the fields directly
 * through alias setters, so one field can have two setter names. Flags are ints, not booleans, and
 * unset ints, floats, doubles and longs stay 0, unset strings and the list null.
 */
package com.zaltatro.ktv.android.share.entry;

import java.util.List;

/**
 * The parameters of a work to publish, as the share protocol sends them.
 */
public class ShareOpusEntry {
	/**
	 * Also written by OpusEntry.setSource.
	 */
	protected int fromType;
	protected int songId;
	protected String songHash;
	protected String opusName;
	/**
	 * Also written by OpusEntry.setKey.
	 */
	protected String opusHash;
	/**
	 * Also written by OpusEntry.setExtraText.
	 */
	protected String opusDesc;
	/**
	 * Float coordinates; the text forms longitudeT and latitudeT are stored separately, and no
	 * setter here keeps the two in step.
	 */
	protected float longitude;
	protected float latitude;
	/**
	 * Also written by OpusEntry.setSongRecordTime.
	 */
	protected int opusTime;
	/**
	 * A long, defaulting to 0 when not set.
	 */
	protected long inviteId;
	protected String lrcId;
	/**
	 * Also written by OpusEntry.setAdjust.
	 */
	protected int ajust;
	protected String cityName;
	/**
	 * Also written by OpusEntry.setSongType.
	 */
	protected int channelId;
	/**
	 * Also written by OpusEntry.setRecordStart.
	 */
	protected int snippetAjust;
	protected int opusType;
	/**
	 * The voice hash and size are set only through their own setters here; OpusEntry has no alias
	 * for them.
	 */
	protected String vocalOpusHash;
	protected int vocalOpusSize;
	/**
	 * A long, defaulting to 0 when not set.
	 */
	protected long opusParentId;
	/**
	 * A String, unlike accompanyVolume below, which is a double; OpusEntry writes the two through
	 * setAudioAccompanyTone and setChorusVoiceRatio.
	 */
	protected String volume;
	protected double accompanyVolume;
	protected String segments;
	/**
	 * Kept as a string exactly as given; OpusEntry.getSongScoreEncrypted returns this same field.
	 */
	protected String score;
	/**
	 * An int flag, also written by OpusEntry.setSnippet.
	 */
	protected int isSnippet;
	/**
	 * Also written by OpusEntry.setPkVolumeRate.
	 */
	protected String voteRate;
	/**
	 * Also written by OpusEntry.setBalance.
	 */
	protected String tuningValue;
	protected int allowChorusType;
	protected String sentenceScore;
	/**
	 * Also written by OpusEntry.setAudioEffect.
	 */
	protected String soundEffects;
	protected String longitudeT;
	protected String latitudeT;
	protected String communityCode;
	protected String communityName;
	protected String coverImgUrl;
	protected String coverChangeUrl;
	/**
	 * Null until set; the setter keeps the list it is given, not a copy, so later changes to that
	 * list show here.
	 */
	protected List<String> opusImgUrls;
	protected int privateShow;
	/**
	 * An int flag, also written by OpusEntry.setComment.
	 */
	protected int isComment;
	protected String playerRemark;
	protected int talkId;
	/**
	 * Also written by OpusEntry.setViperEffect.
	 */
	protected int kugouSoundType;
	protected int isOldOpus;

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public int getOpusTime() {
		return opusTime;
	}

	public void setOpusTime(int opusTime) {
		this.opusTime = opusTime;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public String getLrcId() {
		return lrcId;
	}

	public void setLrcId(String lrcId) {
		this.lrcId = lrcId;
	}

	public int getAjust() {
		return ajust;
	}

	public void setAjust(int ajust) {
		this.ajust = ajust;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getSnippetAjust() {
		return snippetAjust;
	}

	public void setSnippetAjust(int snippetAjust) {
		this.snippetAjust = snippetAjust;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVocalOpusSize() {
		return vocalOpusSize;
	}

	public void setVocalOpusSize(int vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public double getAccompanyVolume() {
		return accompanyVolume;
	}

	public void setAccompanyVolume(double accompanyVolume) {
		this.accompanyVolume = accompanyVolume;
	}

	public String getSegments() {
		return segments;
	}

	public void setSegments(String segments) {
		this.segments = segments;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

	public String getVoteRate() {
		return voteRate;
	}

	public void setVoteRate(String voteRate) {
		this.voteRate = voteRate;
	}

	public String getTuningValue() {
		return tuningValue;
	}

	public void setTuningValue(String tuningValue) {
		this.tuningValue = tuningValue;
	}

	public int getAllowChorusType() {
		return allowChorusType;
	}

	public void setAllowChorusType(int allowChorusType) {
		this.allowChorusType = allowChorusType;
	}

	public String getSentenceScore() {
		return sentenceScore;
	}

	public void setSentenceScore(String sentenceScore) {
		this.sentenceScore = sentenceScore;
	}

	public String getSoundEffects() {
		return soundEffects;
	}

	public void setSoundEffects(String soundEffects) {
		this.soundEffects = soundEffects;
	}

	public String getLongitudeT() {
		return longitudeT;
	}

	public void setLongitudeT(String longitudeT) {
		this.longitudeT = longitudeT;
	}

	public String getLatitudeT() {
		return latitudeT;
	}

	public void setLatitudeT(String latitudeT) {
		this.latitudeT = latitudeT;
	}

	public String getCommunityCode() {
		return communityCode;
	}

	public void setCommunityCode(String communityCode) {
		this.communityCode = communityCode;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getCoverChangeUrl() {
		return coverChangeUrl;
	}

	public void setCoverChangeUrl(String coverChangeUrl) {
		this.coverChangeUrl = coverChangeUrl;
	}

	public List<String> getOpusImgUrls() {
		return opusImgUrls;
	}

	/**
	 * Stores the caller's list reference, and getOpusImgUrls returns that same list.
	 */
	public void setOpusImgUrls(List<String> opusImgUrls) {
		this.opusImgUrls = opusImgUrls;
	}

	public int getPrivateShow() {
		return privateShow;
	}

	public void setPrivateShow(int privateShow) {
		this.privateShow = privateShow;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getPlayerRemark() {
		return playerRemark;
	}

	public void setPlayerRemark(String playerRemark) {
		this.playerRemark = playerRemark;
	}

	public int getTalkId() {
		return talkId;
	}

	public void setTalkId(int talkId) {
		this.talkId = talkId;
	}

	public int getKugouSoundType() {
		return kugouSoundType;
	}

	public void setKugouSoundType(int kugouSoundType) {
		this.kugouSoundType = kugouSoundType;
	}

	public int getIsOldOpus() {
		return isOldOpus;
	}

	/**
	 * Stores the int as given; no value is checked or limited here.
	 */
	public void setIsOldOpus(int isOldOpus) {
		this.isOldOpus = isOldOpus;
	}
}
