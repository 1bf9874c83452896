/*
 * Holds one entry of the list that SReferralOpus carries: id, name, description, listen count,
 * time, and the owner in playerBase. A separate list of PlayerBase sits in playerinfo. It does not
 * implement Song2 and has no null fallbacks, so each getter returns the stored value, null
 * included.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class ReferralOpus {
	private long opusId;
	private PlayerBase playerBase;
	private int listenNum;
	private String opusDesc;//作品说明
	/**
	 * playerinfo is stored and returned as the same list reference, with no copy.
	 */
	private List<PlayerBase> playerinfo;
	private long opusTime;
	private String opusName;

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

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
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

	public long getOpusTime() {
		return opusTime;
	}

	public void setOpusTime(long opusTime) {
		this.opusTime = opusTime;
	}
	
}
