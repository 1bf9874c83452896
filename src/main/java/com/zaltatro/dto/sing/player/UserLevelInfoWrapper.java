/*
 * Exposes a single public levelInfo string, with no methods or checks.
 */
package com.zaltatro.dto.sing.player;

public class UserLevelInfoWrapper {
	public String levelInfo;
}
