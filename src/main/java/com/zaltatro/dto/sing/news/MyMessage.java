/*
 * Describes one row of the received-messages list: the acting player, an action code, display and
 * raw text, the work with its hash, times, comment and forward ids, and a follow flag. For sing
 * invitations it also carries the invite id, song, note, button state, expiry and reward.
 * Accessors only store and return values and nothing is validated. The first-invite flag starts
 * false and every other field starts at 0 or null until a setter runs.
 */
package com.zaltatro.dto.sing.news;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * @Description 收到的消息 ListView item
 */
public class MyMessage {
	private boolean isFirstInviteMsg = false;//是否是第一条约歌消息
	private int action;
	private PlayerBase playerBase;
	private String displayContent;//正常状态下的展示的消息
	private String content;
	private long opusId;
	private String opusName;
	private String opusHash;
	private long time;
	private int airTime;
	private long commentId;
	private int isFocus;
	private long forwardOpusId;

	private long inviteId;
	private int inviteSongId;
	private String inviteMessage;
	/**
	 * Starts at 0, which the trailing note maps to the first button state; the setter accepts any
	 * int, including codes outside 0 to 2.
	 */
	private int inviteBtnStatus;// 0--参加 1--拒绝 2--唱歌中……
	/**
	 * Nothing here adds this to a timestamp, so callers convert the minutes themselves, e.g. 30
	 * minutes is 30 × 60 = 1800 seconds.
	 */
	private int inviteOverTime;//约歌过期时间,单位/min
	/**
	 * Held as a long here, while ChatInviteDetailInfo keeps its reward as an int.
	 */
	private long inviteAwardKB;



	
	/**
	 * The getter isFirstInviteMsg and the setter setFirstInviteMsg form one bean property named
	 * firstInviteMsg, while the field itself is named isFirstInviteMsg.
	 */
	public boolean isFirstInviteMsg() {
		return isFirstInviteMsg;
	}

	public void setFirstInviteMsg(boolean isFirstInviteMsg) {
		this.isFirstInviteMsg = isFirstInviteMsg;
	}
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getAirTime() {
		return airTime;
	}

	public void setAirTime(int airTime) {
		this.airTime = airTime;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public long getForwardOpusId() {
		return forwardOpusId;
	}

	public void setForwardOpusId(long forwardOpusId) {
		this.forwardOpusId = forwardOpusId;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public int getInviteSongId() {
		return inviteSongId;
	}

	public void setInviteSongId(int inviteSongId) {
		this.inviteSongId = inviteSongId;
	}

	public String getInviteMessage() {
		return inviteMessage;
	}

	public void setInviteMessage(String inviteMessage) {
		this.inviteMessage = inviteMessage;
	}

	public int getInviteBtnStatus() {
		return inviteBtnStatus;
	}

	public void setInviteBtnStatus(int inviteBtnStatus) {
		this.inviteBtnStatus = inviteBtnStatus;
	}

	public int getInviteOverTime() {
		return inviteOverTime;
	}

	public void setInviteOverTime(int inviteOverTime) {
		this.inviteOverTime = inviteOverTime;
	}

	public long getInviteAwardKB() {
		return inviteAwardKB;
	}

	public void setInviteAwardKB(long inviteAwardKB) {
		this.inviteAwardKB = inviteAwardKB;
	}
}
