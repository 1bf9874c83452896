// Stand-in for the host app's com.zaltatro.common.msgcenter.badge.MsgBadgeHelper (the host app is not part of this project).
package com.zaltatro.common.msgcenter.badge;

public class MsgBadgeHelper {
	public MsgBadgeHelper(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void register() {
	}

	public void unregister() {
	}

	public interface BadgeCallback {
	}
}
