// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.FollowStateResult (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class FollowStateResult {
	public int followState;
	public int resultCode;
}
