/*
 * Adds setters under the recording pages' names that write ShareOpusEntry's protected fields
 * directly, so a value set through an alias is what the parent's getter returns, and the parent's
 * setter for the same field overwrites it. The five fields declared here have plain accessors and
 * are separate from the parent's fields.
 */
package com.zaltatro.ktv.android.share.entry;

/**
 * A recorded work about to be published: the share parameters under the names the recording
 * pages use, plus the song and singer names used in the upload statistics.
 */
public class OpusEntry extends ShareOpusEntry {
	private String songName;
	private String singerName;
	private String singerDisplayName;
	private int lyricType;
	private int shareFlag;

	/**
	 * Writes fromType, the same field as setFromType, so the later of the two calls wins.
	 */
	public void setSource(int value) {
		this.fromType = value;
	}

	public void setSongRecordTime(int value) {
		this.opusTime = value;
	}

	public void setLyricId(String value) {
		this.lrcId = value;
	}

	public void setAdjust(int value) {
		this.ajust = value;
	}

	/**
	 * Stores the value as opusHash, which getOpusHash returns.
	 */
	public void setKey(String value) {
		this.opusHash = value;
	}

	public void setSongType(int value) {
		this.channelId = value;
	}

	/**
	 * Writes snippetAjust, which getSnippetAjust reads back.
	 */
	public void setRecordStart(int value) {
		this.snippetAjust = value;
	}

	public void setExtraText(String value) {
		this.opusDesc = value;
	}

	public void setAudioAccompanyTone(String value) {
		this.volume = value;
	}

	/**
	 * Goes into accompanyVolume as a double, unlike the String volume that setAudioAccompanyTone
	 * writes.
	 */
	public void setChorusVoiceRatio(double value) {
		this.accompanyVolume = value;
	}

	public void setChorusLyric(String value) {
		this.segments = value;
	}

	/**
	 * Stores the string as given in score, with no encoding or check.
	 */
	public void setAverageScore(String value) {
		this.score = value;
	}

	public void setSnippet(int value) {
		this.isSnippet = value;
	}

	public void setPkVolumeRate(String value) {
		this.voteRate = value;
	}

	public void setAudioEffect(String value) {
		this.soundEffects = value;
	}

	/**
	 * Sets only the text field longitudeT; the float longitude is left unchanged, and the same
	 * holds for latitude below.
	 */
	public void setLongitudeText(String value) {
		this.longitudeT = value;
	}

	public void setLatitudeText(String value) {
		this.latitudeT = value;
	}

	public void setComment(int value) {
		this.isComment = value;
	}

	/**
	 * Writes the int kugouSoundType read by getKugouSoundType.
	 */
	public void setViperEffect(int value) {
		this.kugouSoundType = value;
	}

	/**
	 * Writes tuningValue, the same field as setTuningValue.
	 */
	public void setBalance(String value) {
		this.tuningValue = value;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerDisplayName() {
		return singerDisplayName;
	}

	public void setSingerDisplayName(String singerDisplayName) {
		this.singerDisplayName = singerDisplayName;
	}

	public int getLyricType() {
		return lyricType;
	}

	public void setLyricType(int lyricType) {
		this.lyricType = lyricType;
	}

	public int getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}

	/**
	 * The encrypted average score of the recording.
	 */
	public String getSongScoreEncrypted() {
		// Returns the same score field as getScore, without any conversion.
		return score;
	}
}
