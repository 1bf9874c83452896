package com.zaltatro.ktv.android.zone.entity;

/**
 * A work as the zone's work list shows it. isChorus is 1 for a chorus, whose inviter fields are
 * then set.
 */
public class OpusEntity {
	public long opusId;
	public int playerId;
	public String headImg;
	public String songHash;
	public String opusName;
	public String opusHash;
	public long createTime;
	public int status;
	public String descr;
	public String nickname;
	public int commentNum;
	public int praiseNum;
	public int giftNum;
	public int forwardNum;
	public int listenNum;
	public int isFx;
	public int isStar;
	public int showFxIcon;
	public String score;
	public int activityStatus;
	public int isSnippet;
	public int isChorus;
	public String inviterHeadImg;
	public String inviterNickname;
	public int inviterPlayerId;
}
