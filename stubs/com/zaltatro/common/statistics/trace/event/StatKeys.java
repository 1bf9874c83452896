// Stand-in for the host app's com.zaltatro.common.statistics.trace.event.StatKeys: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace.event;

public class StatKeys {
	public static final int PK_PHRASE_REFRESH_CLICK = 1;
	public static final int PK_QUICK_COMMENT_CLICK = 2;
	public static final int PK_EMOTION_CLICK = 3;
}
