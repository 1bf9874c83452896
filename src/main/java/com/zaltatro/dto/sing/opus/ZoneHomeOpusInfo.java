package com.zaltatro.dto.sing.opus;

import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * Adapts an opus summary to Song2 by reading through baseInfo and its player.
 */
public class ZoneHomeOpusInfo implements Song2{
	private OpusBaseInfo baseInfo;
	private int listenNum;
	private String albumnURL;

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

	/**
	 * Returns 0 when baseInfo is missing, so callers get a value and never a NullPointerException.
	 */
	@Override
	public long getKtvOpusId() {
		if (baseInfo!=null) {
			return baseInfo.getKtvOpusId();
		}
		return 0;
	}

	/**
	 * Returns "" rather than null when baseInfo is missing.
	 */
	public String getKtvOpusName() {
		if (baseInfo!=null) {
			return baseInfo.getOpusName();
		}
		return "";
	}

	public String getKtvOpusHash() {
		if (baseInfo!=null) {
			return baseInfo.getOpusHash();
		}
		return "";
	}

	/**
	 * Needs both baseInfo and its player; if either is null the id is 0.
	 */
	public int getKtvOpusAuthorId() {
		if (baseInfo!=null && 
				baseInfo.getPlayer()!=null) {
			return baseInfo.getPlayer().getPlayerId();
		}
		return 0;
	}

	/**
	 * Returns "" when baseInfo or its player is null.
	 */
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
