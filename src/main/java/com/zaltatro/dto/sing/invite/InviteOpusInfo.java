/*
 * Groups an InviteOpusBaseInfo with five int counters for one work. Each counter starts at zero
 * and baseInfo starts null. InviteOpusItem wraps one of these together with its id, and
 * GetInviteOpusList collects those items.
 */
package com.zaltatro.dto.sing.invite;

/**
 * 邀歌成就墙的作品详细
 */
public class InviteOpusInfo {
	private InviteOpusBaseInfo baseInfo;// 作品基本信息
	private int commentNum;// 评论数
	private int praiseNum;// 点赞数
	private int giftNum;// 礼物数
	private int forwardNum;// 转发数
	private int listenNum;// 收听数

	public InviteOpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(InviteOpusBaseInfo baseInfo) {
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

}
