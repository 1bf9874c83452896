/*
 * Carries one opus's status as a plain bean: its deletion and chorus flags, audio details such as
 * pitch, bit rate, effect and tuning strings, vocal size, hash and URL, and its song and album
 * details. Every field is private and reached only through a getter/setter pair that stores or
 * returns the value unchanged, with no checks or conversions. The setters can be called in any
 * order. Reference fields start null, except contents.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 作品状态信息
 */
public class SOpusStatus {
	/**
	 * Null until setChorusPlayer is called, and the getter returns the stored reference, so
	 * callers must check for null before reading player fields.
	 */
	private PlayerBase chorusPlayer;
	private int vocalOpusSize;
	private String vocalOpusHash;
	private String pitch;
	/**
	 * The field keeps the is prefix, but the JavaBeans accessors isDel/setDel name the property
	 * del, just as isAllowChorus/setAllowChorus below name it allowChorus.
	 */
	private boolean isDel;
	/**
	 * Starts as "" rather than null, so getContents returns an empty string until setContents
	 * replaces it, possibly with null.
	 */
	private String contents = ""; //文字作品的内容
	private String sentenceScore;
	private String soundEffects;
	private boolean isAllowChorus;
	/** 伴奏码率 */
	private int bitRate;
	/** 扩展音效参数 */
	private String extEffect;
	/** 调音参数 */
	private String tuningValue;

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public String getExtEffect() {
		return extEffect;
	}

	public void setExtEffect(String extEffect) {
		this.extEffect = extEffect;
	}

	public String getTuningValue() {
		return tuningValue;
	}

	public void setTuningValue(String tuningValue) {
		this.tuningValue = tuningValue;
	}
	
	public boolean isAllowChorus() {
		return isAllowChorus;
	}
	public void setAllowChorus(boolean isAllowChorus) {
		this.isAllowChorus = isAllowChorus;
	}
	public String getSoundEffects() {
		return soundEffects;
	}
	public void setSoundEffects(String soundEffects) {
		this.soundEffects = soundEffects;
	}
	public String getSentenceScore() {
		return sentenceScore;
	}
	public void setSentenceScore(String sentenceScore) {
		this.sentenceScore = sentenceScore;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public boolean isDel() {
		return isDel;
	}
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}
	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}
	public int getVocalOpusSize() {
		return vocalOpusSize;
	}
	public void setVocalOpusSize(int vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}
	public String getVocalOpusHash() {
		return vocalOpusHash;
	}
	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}
	/**
	 * These fields are declared after the earlier accessors and start null like the others apart
	 * from contents.
	 */
	private String albumURL;
	private String singerName;
	private String leadFollowSegmentInfo;
	private String songHash;
	private String vocalOpusUrl;

	public String getAlbumURL() {
		return albumURL;
	}
	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getLeadFollowSegmentInfo() {
		return leadFollowSegmentInfo;
	}
	public void setLeadFollowSegmentInfo(String leadFollowSegmentInfo) {
		this.leadFollowSegmentInfo = leadFollowSegmentInfo;
	}
	public String getSongHash() {
		return songHash;
	}
	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}
	public String getVocalOpusUrl() {
		return vocalOpusUrl;
	}
	public void setVocalOpusUrl(String vocalOpusUrl) {
		this.vocalOpusUrl = vocalOpusUrl;
	}
	public String getPitch() {
		return pitch;
	}
	public void setPitch(String pitch) {
		this.pitch = pitch;
	}
	
}
