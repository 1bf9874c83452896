// Stand-in for the host app's com.zaltatro.common.player.manager.Initiator (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class Initiator {
	public Initiator() {
	}

	public static com.zaltatro.common.player.manager.Initiator create(java.lang.Object obj) {
		return INSTANCE;
	}

	public static com.zaltatro.common.player.manager.Initiator create(long value) {
		return INSTANCE;
	}

	public static com.zaltatro.common.player.manager.Initiator fromPageKey(java.lang.Object obj) {
		return INSTANCE;
	}

	public com.zaltatro.common.player.manager.Initiator withSourcePath(java.lang.String text) {
		return this;
	}

	private static final Initiator INSTANCE = new Initiator();
}
