package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 作品状态信息
 */
public class SOpusStatus {
	private PlayerBase chorusPlayer;
	private int vocalOpusSize;
	private String vocalOpusHash;
	private String pitch;
	private boolean isDel;
	/**
	 * Starts as an empty string rather than null, so a work with no text content reads back as "".
	 */
	private String contents = ""; //文字作品的内容
	private String sentenceScore;
	private String soundEffects;
	/**
	 * Defaults to false until the setter is called.
	 */
	private boolean isAllowChorus;
	
	/**
	 * The getter and setter drop the "is" prefix, so the bean property is named allowChorus.
	 */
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
	/**
	 * The bean property is named del, not isDel.
	 */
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
	public String getPitch() {
		return pitch;
	}
	public void setPitch(String pitch) {
		this.pitch = pitch;
	}
	
}
