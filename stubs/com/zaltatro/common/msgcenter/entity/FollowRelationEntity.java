// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.FollowRelationEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class FollowRelationEntity {
	public java.lang.Object userId;
	public java.lang.Object relation;

	public FollowRelationEntity() {
	}
}
