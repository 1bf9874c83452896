// Stand-in for the host app's com.zaltatro.common.msgcenter.protocol.RelationCheckRequest (the host app is not part of this project).
package com.zaltatro.common.msgcenter.protocol;

public class RelationCheckRequest {
	public RelationCheckRequest() {
	}

	public void check(int value, int value2) {
	}
}
