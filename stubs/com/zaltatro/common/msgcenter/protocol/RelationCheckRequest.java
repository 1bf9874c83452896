// Stand-in for the host app's com.zaltatro.common.msgcenter.protocol.RelationCheckRequest (the host app is not part of this project).
package com.zaltatro.common.msgcenter.protocol;

public class RelationCheckRequest {
	public RelationCheckRequest() {
	}

	/** The signed-in user's relation with the player, as the host's user centre keeps it. */
	public com.zaltatro.common.msgcenter.entity.RelationCheckResult check(int value, int value2) {
		com.zaltatro.common.msgcenter.entity.RelationCheckResult result = new com.zaltatro.common.msgcenter.entity.RelationCheckResult();
		result.status = com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.relation(value);
		return result;
	}
}
