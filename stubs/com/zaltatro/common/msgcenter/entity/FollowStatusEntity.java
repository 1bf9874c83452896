// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.FollowStatusEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class FollowStatusEntity {
	public int status;
}
