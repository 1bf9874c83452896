// Stand-in for the host app's com.zaltatro.common.msgcenter.protocol.RelationCheckRequest (the host app is not part of this project).
package com.zaltatro.common.msgcenter.protocol;

public class RelationCheckRequest {
	public RelationCheckRequest() {
	}

	/** The stand-in answers that no relation exists (the user is signed out). */
	public com.zaltatro.common.msgcenter.entity.RelationCheckResult check(int value, int value2) {
		return new com.zaltatro.common.msgcenter.entity.RelationCheckResult();
	}
}
