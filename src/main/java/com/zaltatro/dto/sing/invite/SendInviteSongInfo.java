/*
 * Holds one sent invite-song entry that also acts as a Song2. getKtvOpusId overrides Song2, and
 * the other getKtv* methods expose the opus id, name and hash plus the player's id, nickname and
 * head image. The constructor stamps showTime with the current clock, and getTimeInterval measures
 * milliseconds elapsed since that stamp, so the interval counts from object creation, not from
 * createTime. The remaining fields are plain values with accessors. The nested PlayerBaseInfo
 * holds a separate set of player fields.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 发送的邀歌
 */
public class SendInviteSongInfo implements Song2 {

	private long opusId;
	private long createTime;
	private int latitude;
	private int longitude;
	/**
	 * Public as well as having accessors, so code can replace it without calling setPlayerBase.
	 * The getKtv* author methods read it afresh on each call.
	 */
	public PlayerBase playerBase;// 用户信息
	private int status;
	private long inviteId;// 邀歌Id
	private int songId;// 邀请的歌曲
	private String opusName;// 作品名称
	private String singerName; // 演唱者
	private int remainingTime;// 过期时间
	private String giftName;// 礼物名字
	private String giftIcon;// 礼物图标
	private String opusHash;// 作品hash
	private long recordId;// 录音Id
	private String reason;
	private int kbAward;

	private int evilRejectTimes;

	private String content;

	/**
	 * Set once in the constructor and changed by no method here; it is the base that
	 * getTimeInterval measures from.
	 */
	private long showTime;

	/**
	 * Returns current millis minus showTime; for example, an object built at 1000 and queried at
	 * 4500 gives 3500. The value grows with each later call and is not tied to createTime or
	 * remainingTime.
	 */
	public long getTimeInterval() {
		return (System.currentTimeMillis() - showTime);
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	/**
	 * Takes a long; the int overload further down writes the same field, so either form sets
	 * recordId.
	 */
	public void setRecordId(long recordId) {
		this.recordId = recordId;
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

	public int getStatus() {
		return status;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getOpusName() {
		return opusName;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getRecordId() {
		return recordId;
	}

	/**
	 * Widens the int to long and stores it in the same field as the long overload. A call with a
	 * plain int argument picks this overload.
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getEvilRejectTimes() {
		return evilRejectTimes;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns an int, whereas InviteSongMsgBody keeps its kbAward as a long.
	 */
	public int getKbAward() {
		return kbAward;
	}

	public void setEvilRejectTimes(int evilRejectTimes) {
		this.evilRejectTimes = evilRejectTimes;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKbAward(int kbAward) {
		this.kbAward = kbAward;
	}

	/**
	 * Records the creation time in showTime, which getTimeInterval later subtracts from the clock.
	 */
	public SendInviteSongInfo() {
		this.showTime = System.currentTimeMillis();
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public String getOpusHash() {
		return opusHash;
	}

	/**
	 * Returns the same opusId as getOpusId; it is the only getKtv* method marked as an override.
	 */
	@Override
	public long getKtvOpusId() {
		return opusId;
	}

	/**
	 * Falls back to 0 when playerBase is null; otherwise passes through PlayerBase.getPlayerId.
	 */
	public int getKtvOpusAuthorId() {
		if (playerBase == null)
			return 0;
		return playerBase.getPlayerId();
	}

	public String getKtvOpusName() {
		return opusName;
	}

	/**
	 * Returns an empty string when playerBase is null; otherwise returns the PlayerBase nickname
	 * as it is.
	 */
	public String getKtvOpusAuthorName() {
		if (playerBase == null)
			return "";
		return playerBase.getNickname();
	}

	public String getKtvOpusHash() {
		return opusHash;
	}

	/**
	 * Uses the same null fallback as the author name and reads getHeadImg from PlayerBase.
	 */
	public String getKtvOpusAuthorHeadUrl() {
		if (playerBase == null)
			return "";
		return playerBase.getHeadImg();
	}

	/**
	 * A non-static inner class, so an instance can only be created through an enclosing
	 * SendInviteSongInfo. Its fields are not linked to the playerBase field, and it names its
	 * image field headimg in lower case, unlike PlayerBase.getHeadImg.
	 */
	public class PlayerBaseInfo {

		private int playerId;

		private String nickname;

		private String headimg;

		private int sex;

		private int isStar;

		private int isFx;

		private int showFxIcon;

		private String authExplain;

		public int getPlayerId() {
			return playerId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimg() {
			return headimg;
		}

		public int getSex() {
			return sex;
		}

		public int getIsStar() {
			return isStar;
		}

		public int getIsFx() {
			return isFx;
		}

		public int getShowFxIcon() {
			return showFxIcon;
		}

		public String getAuthExplain() {
			return authExplain;
		}

		public void setPlayerId(int playerId) {
			this.playerId = playerId;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public void setIsStar(int isStar) {
			this.isStar = isStar;
		}

		public void setIsFx(int isFx) {
			this.isFx = isFx;
		}

		public void setShowFxIcon(int showFxIcon) {
			this.showFxIcon = showFxIcon;
		}

		public void setAuthExplain(String authExplain) {
			this.authExplain = authExplain;
		}
	}
}
