package com.zaltatro.dto.sing.achievement;

/**
 * The family a player belongs to, as the achievement page shows it, with its description.
 */
public class FamilyAuthInfo extends com.zaltatro.dto.sing.scommon.FamilyAuthInfo {
	private String content;

	public String getContent() {
		return content;
	}
}
