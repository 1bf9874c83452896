/*
 * Describes a listen event on one work, giving its id, name, hash and singer, and renders the
 * event as a sentence.
 */
package com.zaltatro.dto.sing.news.body;

public class ListenSongHisMsg extends BaseBody  {

	private long opusId;
	private String opusName;
	private String opusHash;
	private String opusSinger;
	
	
	public String getOpusSinger() {
		return opusSinger;
	}
	public void setOpusSinger(String opusSinger) {
		this.opusSinger = opusSinger;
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
	public String getOpusHash() {
		return opusHash;
	}
	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	
	
	@Override
	public String toString() {
		// Reads the nickname from the player base kept by BaseBody, then puts the work name in 《》
		// after the fixed phrase.
		return getPlayerBase().getNickname() + "来听了我的作品《" + opusName + "》";
	}
}
