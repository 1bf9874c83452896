/*
 * Describes one invite-song work: its ids, hashes and name, the song it is for, the invite id,
 * status and reason, a gift, two medal values, and PlayerBase records for the player and the
 * inviter. Values pass straight through paired accessors without checks or conversions. The four
 * fields opusHash, opusName, songHash and descr start as empty strings, so they read as empty
 * rather than null until set. reason, inviteGift, player and inviterPlayer start null.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 邀歌
 */
public class SInviteOpusInfo {
	private String opusHash = "";// 作品hash
	private String opusName = "";// 作品名
	private String songHash = "";// 歌曲hash:对应的歌曲hash值
	/**
	 * Kept separately from opusHash; setting one does not update the other.
	 */
	private long opusId; // 作品id

	private long createTime;// 创建时间
	private String descr = "";// 留言信息
	private int songId;// 歌曲id
	private long inviteId;// 邀歌id
	private int autoReceiveTime;// 自动领取酷币的时间
	private int status;// 邀歌状态
	/**
	 * Stored apart from inviterCompetitionMedal; neither setter touches the other value.
	 */
	private int competitionMedal;// 比赛勋章

	// 被邀请人的比赛勋章
	private int inviterCompetitionMedal;

	private String reason;// 拒绝原因

	/**
	 * Null until setInviteGift is called, unlike the empty-string fields above.
	 */
	private InviteGift inviteGift;// 礼物

	private PlayerBase player; // 用户基本信息
	private PlayerBase inviterPlayer; // 邀请人基本信息

	/**
	 * 作品类型
	 */
	private int opusType;

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}

	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteGift getInviteGift() {
		return inviteGift;
	}

	public void setInviteGift(InviteGift inviteGift) {
		this.inviteGift = inviteGift;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public int getCompetitionMedal() {
		return competitionMedal;
	}

	public void setCompetitionMedal(int competitionMedal) {
		this.competitionMedal = competitionMedal;
	}

	public int getInviterCompetitionMedal() {
		return inviterCompetitionMedal;
	}

	public void setInviterCompetitionMedal(int inviterCompetitionMedal) {
		this.inviterCompetitionMedal = inviterCompetitionMedal;
	}

}
