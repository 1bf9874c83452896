package com.zaltatro.dto.sing.player;

/**
 * Anything that carries a player's wealth level, so the level view can show its icon.
 */
public interface IWealthLevel {

	int getWealthLevelId();
}
