/*
 * Wraps an OpusBaseInfo with the counters and album picture shown in an opus list, and answers the
 * Song2 accessors by delegating to that base info.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 作品信息中的详细作品信息，包括作品的点赞数、评论数、礼物个数、分享数、听过的人数
 * 以及详细的作品对应的歌曲信息，用于查询作品列表(SGetOpusList)的时候，才能查询到详细的
 * 作品对应的歌曲相关的信息
 */

public class PBOpusInfo implements Song2 {
	/**
	 * Starts as an empty OpusBaseInfo, so the Song2 getters work before any set; only
	 * setBaseInfo(null) brings in their 0 and "" fallbacks.
	 */
	private OpusBaseInfo baseInfo = new OpusBaseInfo();
	private int commentNum;
	private int praiseNum;
	private int giftNum;
	private int forwardNum;
	private int listenNum;
	/** The cover picture of the opus's song. */
	private String albumURL;
	/**
	 * Has a getter but no setter in this class.
	 */
	private int fromType;//推荐来源

	public int getFromType() {
		return fromType;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}
	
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

	@Override
	public long getKtvOpusId() {
		// Delegates, so the base info's parent-id rule for type 2 opuses applies here too.
		return baseInfo != null ? baseInfo.getKtvOpusId() : 0;
	}

	public int getKtvOpusAuthorId() {
		// Goes through getPlayer, which never returns null and, when the base info holds no
		// player, stores a placeholder on it as a side effect.
		return baseInfo != null && baseInfo.getPlayer() != null ? baseInfo.getPlayer().getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return baseInfo != null ? baseInfo.getOpusName() : "";
	}

	public String getKtvOpusAuthorName() {
		return baseInfo != null && baseInfo.getPlayer() != null ? baseInfo.getPlayer().getNickname() : "";
	}

	public String getKtvOpusHash() {
		return baseInfo != null ? baseInfo.getOpusHash() : "";
	}

	public String getKtvOpusAuthorHeadUrl() {
		return baseInfo != null && baseInfo.getPlayer() != null ? baseInfo.getPlayer().getHeadImg() : "";
	}
}
