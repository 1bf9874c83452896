// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.FollowRelation (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class FollowRelation {
	/** 0 none, 1 the user follows the player, 2 the player follows the user, 3 both. */
	public int status;
}
