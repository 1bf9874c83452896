/*
 * Carries the details of one sing invitation as a plain bean: a status code for each side, two
 * timestamps, the work, song and gift involved, the remaining time, a reward amount and a profile
 * for each player. No method checks or derives anything, so unset numbers stay 0 and unset strings
 * and profiles stay null. The two player profiles are public fields as well as accessor pairs, so
 * callers may write them directly without the setters.
 */
package com.zaltatro.dto.sing.news;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class ChatInviteDetailInfo {

	/**
	 * The two status codes are independent; nothing here links or validates them, and each setter
	 * accepts any int.
	 */
	private int beInviteStatus;
	private int inviterStatus;
	private long createTime;
	private long inviterTime;
	
	private String opusName;
	private String giftName;
	private String giftImg;
	
	private int remainTime;
	
	private long inviteId;
	private String reason;
	/**
	 * A plain counter that this bean never increments, so it holds whatever the caller last set.
	 */
	private int evilRejectCount; 
	private String content;
	/**
	 * Held as an int here, while InviteSingMsg stores its reward as a long, so a value copied from
	 * there must fit in int range.
	 */
	private int kbAward;
	
	private String opusDesc;
	private int songId;
	private long opusId;

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}
	
	private String singerName;
	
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

	/**
	 * Both profiles are public, so direct field writes and the setters below change the same
	 * storage.
	 */
	public PlayerBase playerBase;
	public PlayerBase inviterPlayer;
	
	
	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}
	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}


	

	public int getBeInviteStatus() {
		return beInviteStatus;
	}
	public void setBeInviteStatus(int beInviteStatus) {
		this.beInviteStatus = beInviteStatus;
	}
	public int getInviterStatus() {
		return inviterStatus;
	}
	public void setInviterStatus(int inviterStatus) {
		this.inviterStatus = inviterStatus;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getInviterTime() {
		return inviterTime;
	}
	public void setInviterTime(long inviterTime) {
		this.inviterTime = inviterTime;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftImg() {
		return giftImg;
	}
	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}
	public int getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getEvilRejectCount() {
		return evilRejectCount;
	}
	public void setEvilRejectCount(int evilRejectCount) {
		this.evilRejectCount = evilRejectCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getKbAward() {
		return kbAward;
	}

	public void setKbAward(int kbAward) {
		this.kbAward = kbAward;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	
}
