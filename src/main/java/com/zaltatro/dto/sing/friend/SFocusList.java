/*
 * Holds a PlayerBase list plus a separate int count. Nothing ties the count to the list size, so
 * callers must set both.
 */
package com.zaltatro.dto.sing.friend;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * 我关注的人
 */
public class SFocusList {
	private int count;
	private List<PlayerBase> player;

	public List<PlayerBase> getPlayer() {
		return player;
	}

	public void setPlayer(List<PlayerBase> player) {
		this.player = player;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

}
