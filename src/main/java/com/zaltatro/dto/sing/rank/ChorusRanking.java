/*
 * Holds one chorus work's ranking entry: opus fields plus two PlayerBase references, the owner in
 * playerBase and a second singer in chorusPlayer. The getKtv* methods expose the same data through
 * the Song2 type. They read the id, name and hash straight from fields and take the author id,
 * nickname and head image from playerBase.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

public class ChorusRanking implements Song2{
	private long opusId;
	private PlayerBase playerBase;
	private PlayerBase chorusPlayer;
	private int listenNum;
	private String opusDesc;//作品说明
	/**
	 * score is kept as a String, so any numeric ordering or comparison must parse it first.
	 */
	private String score;
	private String opusName;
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

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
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
	 * With no playerBase, the author id falls back to 0 and the name and head URL to an empty
	 * string, so a missing owner causes no NullPointerException here; chorusPlayer plays no part
	 * in these methods.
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
