/*
 * Describes one published work with its listen, comment, praise, forward and gift counts, plus int
 * codes whose meaning is set elsewhere. playerBase holds the author and inviterPlayer a separate
 * player. As in the other entry classes, the getKtv* methods adapt it to Song2. The id, name and
 * hash come from fields, and the author id, nickname and head image come from playerBase, falling
 * back to 0 or "" when it is null.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

public class HostOpus implements Song2{
	private long opusId;
	private PlayerBase playerBase;
	private int listenNum;
	private String opusDesc;//作品说明
	private int commentNum;//评论数
	private int praiseNum;//赞数
	private int forwardNum;//转发数
	private int giftNum;//礼物数
	private String score;
	/**
	 * isSnippet, opusType and activityStatus are plain int codes; this class attaches no meaning
	 * to their values and does no range check on what it is given.
	 */
	private int isSnippet;//是否截取副歌 
	private String opusName;
	private int opusType;//作品类型
	private int activityStatus;//活动状态
	private PlayerBase inviterPlayer;
	private String opusHash;
	/**
	 * Only a getter reads albumURL; it starts null, and just code that writes the field directly
	 * gives it a value.
	 */
	private String albumURL;//专辑封面

	public String getAlbumURL() {
		return albumURL;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}
	
	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	@Override
	public long getKtvOpusId() {
		return opusId;
	}

	/**
	 * A null playerBase yields author id 0 here and "" for the nickname and head URL;
	 * inviterPlayer is never used as a substitute author.
	 */
	public int getKtvOpusAuthorId() {
		return playerBase != null ? playerBase.getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return opusName;
	}

	public String getKtvOpusAuthorName() {
		return playerBase != null ? playerBase.getNickname() : "";
	}

	public String getKtvOpusHash() {
		return opusHash;
	}

	public String getKtvOpusAuthorHeadUrl() {
		return playerBase != null ? playerBase.getHeadImg() : "";
	}
	
}
