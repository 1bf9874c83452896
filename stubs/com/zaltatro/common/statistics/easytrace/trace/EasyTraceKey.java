// Stand-in for the host app's com.zaltatro.common.statistics.easytrace.trace.EasyTraceKey: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.easytrace.trace;

public class EasyTraceKey {
	public static final int ELDER_KTV_HOT_MUSIC_SHOW = 1;
	public static final int ELDER_KTV_SQUARE_TAB_CLICK = 2;
	public static final int ELDER_SQUARE_RECOMMEND = 3;
	public static final int ELDER_SQUARE_FOLLOW = 4;
}
