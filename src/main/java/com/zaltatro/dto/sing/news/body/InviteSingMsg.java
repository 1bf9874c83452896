/*
 * Holds the body of a sing invitation and extends BaseBody with the invite and song ids, a note,
 * the work and singer names, the gift name and icon, a reward, a status, the remaining time, a
 * reason, a reject flag and the work id. MessageType maps code 213 to this class. Accessors only
 * store and return values.
 */
package com.zaltatro.dto.sing.news.body;

public class InviteSingMsg extends BaseBody  {
	

	private long inviteId;
	private int songId;
	private String content;
	private String opusName;
	private String singerName;
	private String giftName;
	private String giftIcon;
	/**
	 * A long here, unlike the int reward in ChatInviteDetailInfo.
	 */
	private long kbAward;
	/**
	 * status and recentReject are independent codes whose setters accept any int, though its note
	 * names only 1 and 0 for recentReject.
	 */
	private int status;
	private int remainingTime;
	private String reason;
	private int recentReject; // 1表示被轰客,0非轰客
	
	private long opusId;
	
	public int getRecentReject() {
		return recentReject;
	}
	public void setRecentReject(int recentReject) {
		this.recentReject = recentReject;
	}
	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getKbAward() {
		return kbAward;
	}
	public void setKbAward(long kbAward) {
		this.kbAward = kbAward;
	}

	public int getSongId() {
		return songId;
	}
	public void setSongId(int songId) {
		this.songId = songId;
	}

	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	
	
	
	@Override
	public String toString() {
		return null;
	}
}
