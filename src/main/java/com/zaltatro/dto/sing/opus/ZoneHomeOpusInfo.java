/*
 * Lists one opus on a zone home page. It pairs an OpusBaseInfo with listen, comment, gift and
 * praise counts, rank marks and a praise flag. The getKtv* methods pass through to baseInfo and
 * its player. They return 0 or "" when either is null, so callers never see a NullPointerException
 * from a missing baseInfo or player. Of these methods, getKtvOpusId is marked as overriding Song2.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.ktv.android.song.entity.Song2;

public class ZoneHomeOpusInfo implements Song2{
	private OpusBaseInfo baseInfo;
	private int listenNum;
	private String albumnURL;
	/** 1: the opus may be published to its song's comments (it is of the same song). */
	private int extField;
	private int commentNum;
	private int sendGiftNum;
	private int praiseNum;
	/** 榜单标记：类型与文字 */
	private int rankType;
	private String rankText;
	/** 当前账号是否赞过 */
	private boolean hasPraise;
	/**
	 * praiseNum, rankType, rankText, hasPraise and cityCode have getters but no setters. Because
	 * they are private, only code that writes fields directly can fill them.
	 */
	private String cityCode;

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getRankType() {
		return rankType;
	}

	public String getRankText() {
		return rankText;
	}

	public boolean isHasPraise() {
		return hasPraise;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getExtField() {
		return extField;
	}

	public void setExtField(int extField) {
		this.extField = extField;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getSendGiftNum() {
		return sendGiftNum;
	}

	public void setSendGiftNum(int sendGiftNum) {
		this.sendGiftNum = sendGiftNum;
	}

	public OpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(OpusBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public String getAlbumnURL() {
		return albumnURL;
	}

	public void setAlbumnURL(String albumnURL) {
		this.albumnURL = albumnURL;
	}

	@Override
	public long getKtvOpusId() {
		// Returns 0 when baseInfo is null, so callers cannot tell a missing opus from one whose id
		// is 0.
		if (baseInfo!=null) {
			return baseInfo.getKtvOpusId();
		}
		return 0;
	}

	public String getKtvOpusName() {
		if (baseInfo!=null) {
			return baseInfo.getOpusName();
		}
		// Falls back to "" only when baseInfo itself is null; a null name stored inside baseInfo
		// is still returned as null.
		return "";
	}

	public String getKtvOpusHash() {
		if (baseInfo!=null) {
			return baseInfo.getOpusHash();
		}
		return "";
	}

	public int getKtvOpusAuthorId() {
		// The && short-circuits, so getPlayer is never called on a null baseInfo; if either
		// baseInfo or its player is missing, the author id is 0.
		if (baseInfo!=null && 
				baseInfo.getPlayer()!=null) {
			return baseInfo.getPlayer().getPlayerId();
		}
		return 0;
	}

	public String getKtvOpusAuthorName() {
		if (baseInfo!=null && 
				baseInfo.getPlayer()!=null) {
			return baseInfo.getPlayer().getNickname();
		}
		return "";
	}

	public String getKtvOpusAuthorHeadUrl() {
		if (baseInfo!=null && 
				baseInfo.getPlayer()!=null) {
			return baseInfo.getPlayer().getHeadImg();
		}
		return "";
	}
}
