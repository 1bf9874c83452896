package com.zaltatro.dto.sing.scommon;

/**
 * Hands out a shared empty player for works whose author is missing, so callers can read it
 * without a null check.
 */
public class PlayerBaseHelp {
	private static final PlayerBase DEFAULT = new PlayerBase();

	public static PlayerBase getDefault() {
		return DEFAULT;
	}
}
