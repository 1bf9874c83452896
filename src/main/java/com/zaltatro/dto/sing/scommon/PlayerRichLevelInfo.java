/*
 * Pairs an icon string with an int level type, both read-only.
 */
package com.zaltatro.dto.sing.scommon;

public class PlayerRichLevelInfo {
	private String icon;
	private int levelType;

	public String getIcon() {
		return icon;
	}

	public int getLevelType() {
		return levelType;
	}
}
