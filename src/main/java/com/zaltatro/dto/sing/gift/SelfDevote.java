/*
 * The caller's own row in a contribution ranking: a PlayerBase, an int rank and a display total
 * string. Unlike FansDevote, it carries no numeric total and no gift details.
 */
package com.zaltatro.dto.sing.gift;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**自己贡献
 */
public class SelfDevote {
	private PlayerBase player;
	private int rank;
	private String totalPriceStr;
	
	public PlayerBase getPlayer() {
		return player;
	}
	public void setPlayer(PlayerBase player) {
		this.player = player;
	}
	public String getTotalPriceStr() {
		return totalPriceStr;
	}
	public void setTotalPriceStr(String totalPriceStr) {
		this.totalPriceStr = totalPriceStr;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	
}
