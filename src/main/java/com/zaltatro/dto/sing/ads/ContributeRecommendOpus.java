/*
 * Holds one recommended contributed work with its counters, flags and comment data, and presents
 * it as a KtvOpus by reading identity, name, hash and author details from an attached
 * OpusBaseInfo. Each derived getter checks opusBaseInfo, and the author getters also check its
 * player, falling back to 0 or null, so they return real values only after setOpusBaseInfo has
 * been called.
 */
package com.zaltatro.dto.sing.ads;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.song.entity.KtvOpus;

public class ContributeRecommendOpus implements KtvOpus{

	/**
	 *  推荐时间
	 */
	private long recommendTime;
	
	/**
	 * The counters and hasPraise are independent values set by callers, and nothing here keeps
	 * them consistent with each other.
	 */
	private int listenNum;
	
	private int praiseNum;
	
	private int sendGiftNum;
	
	private int giftNum;

	private int commentNum;

	private boolean hasPraise;
	
	private String albumURL;

	/**
	 * Stored on its own and not linked to the id that getKtvOpusId reads from opusBaseInfo.
	 */
	private long adsOpusId;

	private int remainTicketNum;

	// 是否已经投过稿
	private boolean isContributed;
	
	/**
	 * When this is null, every KtvOpus-style getter at the end returns 0 or null.
	 */
	private OpusBaseInfo opusBaseInfo;

	/** 原唱评论区投稿：对应的评论（点赞数等） */
	private CommentParam commentParam;
	

	public long getRecommendTime() {
		return recommendTime;
	}

	public void setRecommendTime(long recommendTime) {
		this.recommendTime = recommendTime;
	}

	public CommentParam getCommentParam() {
		return commentParam;
	}

	public void setCommentParam(CommentParam commentParam) {
		this.commentParam = commentParam;
	}

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
		this.opusBaseInfo = opusBaseInfo;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getSendGiftNum() {
		return sendGiftNum;
	}

	public void setSendGiftNum(int sendGiftNum) {
		this.sendGiftNum = sendGiftNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public boolean isHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public long getAdsOpusId() {
		return adsOpusId;
	}

	public void setAdsOpusId(long adsOpusId) {
		this.adsOpusId = adsOpusId;
	}

	public int getRemainTicketNum() {
		return remainTicketNum;
	}

	public void setRemainTicketNum(int remainTicketNum) {
		this.remainTicketNum = remainTicketNum;
	}

	public boolean isContributed() {
		return isContributed;
	}

	public void setContributed(boolean contributed) {
		isContributed = contributed;
	}

	@Override
	public long getKtvOpusId() {
		// Returns 0 when no base info is attached, so callers cannot tell an unset work from id 0;
		// this is the only override of interface KtvOpus shown here.
		return (opusBaseInfo != null ? opusBaseInfo.getKtvOpusId() : 0);
	}

	/**
	 * Needs both base info and its player, so with base info set but no player this still returns
	 * 0.
	 */
	public int getKtvOpusAuthorId() {
		return (opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getPlayerId() : 0);
	}

	/**
	 * Name and hash need only base info, so they can be non-null while the author getters return
	 * null.
	 */
	public String getKtvOpusName() {
		return (opusBaseInfo != null ? opusBaseInfo.getKtvOpusName() : null);
	}

	public String getKtvOpusAuthorName() {
		return (opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getNickname() : null);
	}

	public String getKtvOpusHash() {
		return (opusBaseInfo != null ? opusBaseInfo.getKtvOpusHash() : null);
	}

	/**
	 * Uses the same two-level null check as the other author getters.
	 */
	public String getKtvOpusAuthorHeadUrl() {
		return (opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getHeadImg() : null);
	}
}
