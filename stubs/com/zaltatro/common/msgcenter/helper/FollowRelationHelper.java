// Stand-in for the host app's com.zaltatro.common.msgcenter.helper.FollowRelationHelper (the host app is not part of this project).
package com.zaltatro.common.msgcenter.helper;

public class FollowRelationHelper {
	public static void update(com.zaltatro.common.msgcenter.entity.FollowRelationEntity followRelationEntity) {
	}
}
