/*
 * Exposes current and next level icons, experience values and the next level as public fields,
 * with no methods.
 */
package com.zaltatro.dto.sing.player;

public class UserLevelInfo {
	public int nextLevel;
	public int currExp;
	public String currLevelIcon;
	public int currLevelExp;
	public String nextLevelIcon;
	public int nextExp;
}
