// Stand-in for the host app's com.zaltatro.common.userCenter.UserRelationChangedEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserRelationChangedEvent {
	public UserRelationChangedEvent(java.lang.Object obj, int value, int value2) {
	}
}
