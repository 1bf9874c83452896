/*
 * Holds one day's MVP opus and adapts it to KtvOpus. The getKtv methods pass opusId, songName and
 * opusHash straight through and take the author's id, nickname and head image from playerBase.
 * When playerBase is null, those author methods return 0 or an empty string instead of throwing.
 */
package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.KtvOpus;

/**
 * 每天的MVP作品信息
 */
public class RespDayMvp implements KtvOpus {
	/** 制作作品者的个人信息 */
	private PlayerBase playerBase;

	/** 作品ID */
	private long opusId;

	/** 歌曲名称 */
	private String songName;

	/** 星星数量 */
	private int starNum;

	private int supportRate;

	/** 音频哈希 */
	private String opusHash;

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

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public int getSupportRate() {
		return supportRate;
	}

	public void setSupportRate(int supportRate) {
		this.supportRate = supportRate;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	@Override
	public long getKtvOpusId() {
		return opusId;
	}

	/**
	 * For example, a record with no playerBase yields author id 0, and one whose PlayerBase holds
	 * id 42 yields 42. The name and head-image methods below fall back to "" in the same way.
	 */
	public int getKtvOpusAuthorId() {
		return playerBase != null ? playerBase.getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return songName;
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
