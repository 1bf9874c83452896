// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.UserRelation (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class UserRelation extends RelationInfo {
	public int relationType;
	public int blockState;
}
