/*
 * Carries the body of one invite-song message: ids for the invite, the song and two works, the
 * message text, gift name and icon, a kbAward amount, a status code, two timing values, and a
 * reject reason with a recent-reject count. All fields pass through paired accessors without
 * checks, so strings stay null and numbers zero until set.
 */
package com.zaltatro.dto.sing.invite;

/**
 * 
 * 邀歌消息
 */
public class InviteSongMsgBody {

	private long inviteId;// 邀歌Id
	private int songId;// 邀请的歌曲

	private String content;// 留言内容

	private String opusName;// 作品名称

	private String singerName; // 演唱者

	private String giftName;// 礼物名字

	private String giftIcon;// 礼物图标

	/**
	 * Held as a long here, while SendInviteSongInfo keeps kbAward as an int. Copying this value
	 * into SendInviteSongInfo.setKbAward therefore needs a narrowing cast.
	 */
	private long kbAward;// 酷币奖励

	/**
	 * 邀歌状态
	 */
	private int status;

	/**
	 * 过期时间
	 */
	private int remainingTime;
	/**
	 * 作品id
	 */
	private long opusId;

	/**
	 * 自动领取时间
	 */
	private int autoReceiveTime;

	/** 拒绝原因*/
	private String reason;
	private int recentReject;// 被邀请人的最近被拒绝次数
	
	/** 被邀请人的作品id*/
	private long inviteOpusId;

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

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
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

	public long getKbAward() {
		return kbAward;
	}

	public void setKbAward(long kbAward) {
		this.kbAward = kbAward;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the value as last set; nothing in this class lowers it over time.
	 */
	public int getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}

	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getInviteOpusId() {
		return inviteOpusId;
	}

	public void setInviteOpusId(long inviteOpusId) {
		this.inviteOpusId = inviteOpusId;
	}
	
}
