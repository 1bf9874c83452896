/*
 * Carries an opus detail response: the OpusBaseInfo, five counters, the viewer's focus and praise
 * state and a player list, each stored and returned as set.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * 作品信息中的详细作品信息，包括作品的点赞数、评论数、礼物个数、分享数、听过的人数
 * 以及详细的作品对应的歌曲信息
 */

public class SGetOpusInfo {
	/**
	 * Unlike PBOpusInfo, no default instance is created, so this stays null until setBaseInfo
	 * runs.
	 */
	private OpusBaseInfo baseInfo;
	private int commentNum;
	private int praiseNum;
	private int giftNum;
	private int forwardNum;
	private int listenNum;
	/** 0:取消关注  1：已关注（登录用户才返回）**/
	private int isFocus;
	/**
	 * A boolean, while isFocus is an int code; its accessors are named isPraise and setPraise.
	 */
	private boolean isPraise;
	private List<PlayerBase> playerinfo;

	public OpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(OpusBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public List<PlayerBase> getPlayerinfo() {
		return playerinfo;
	}

	public void setPlayerinfo(List<PlayerBase> playerinfo) {
		this.playerinfo = playerinfo;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}
}
