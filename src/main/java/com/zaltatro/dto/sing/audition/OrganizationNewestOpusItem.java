/*
 * Represents one recent work in an organization's feed. It exposes the work through Song2 by
 * reading from the wrapped opus info and player.
 */
package com.zaltatro.dto.sing.audition;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 比赛动态-组织最新作品-作品列表项
 * 
 * 
 */
public class OrganizationNewestOpusItem implements Song2{

	/**
	 * 选手信息
	 */
	private AuditionPlayer player;

	/**
	 * 作品信息
	 */
	private OpusBaseInfo opusBaseInfo;

	/**
	 * 作品支持率
	 */
	private float supportRate;

	public AuditionPlayer getPlayer() {
		return player;
	}

	public void setPlayer(AuditionPlayer player) {
		this.player = player;
	}

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
		this.opusBaseInfo = opusBaseInfo;
	}

	public float getSupportRate() {
		return supportRate;
	}

	public void setSupportRate(float supportRate) {
		this.supportRate = supportRate;
	}

	@Override
	public long getKtvOpusId() {
		// Each opus-derived Song2 getter guards against a missing opusBaseInfo. It returns 0 for
		// numeric ids and null for strings, so callers get defaults instead of a
		// NullPointerException.
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusId() : 0;
	}

	public int getKtvOpusAuthorId() {
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorId() : 0;
	}

	public String getKtvOpusName() {
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusName() : null;
	}

	public String getKtvOpusAuthorName() {
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorName() : null;
	}

	public String getKtvOpusHash() {
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusHash() : null;
	}

	public String getKtvOpusAuthorHeadUrl() {
		// The author's head image comes from the player, not from the opus info. It is therefore
		// null whenever player is unset, even if opusBaseInfo is present.
		return player != null ? player.getHeadImg() : null;

	}

}
