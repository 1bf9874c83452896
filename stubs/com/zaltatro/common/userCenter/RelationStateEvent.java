// Stand-in for the host app's com.zaltatro.common.userCenter.RelationStateEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class RelationStateEvent {
	public int getType() {
		return 0;
	}

	public int getRelation() {
		return 0;
	}
}
