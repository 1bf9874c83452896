// Stand-in for the host app's com.zaltatro.common.statistics.easytrace.event.EasyTraceKey: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.easytrace.event;

public class EasyTraceKey {
	public static final int PLAY_CLICK = 1;
	public static final int AVATAR_CLICK = 2;
	public static final int SING_CLICK = 3;
	public static final int PRAISE_CLICK = 4;
	public static final int FOLLOW_CLICK = 5;
	public static final int ELDER_KTV_ORDERED_PAGE = 6;
	public static final int ELDER_KTV_MY_TAB_SHOW = 7;
	public static final int ELDER_KTV_MY_PAGE_SHOW = 8;
	public static final int RECORD_RERECORD_CLICK = 9;
	public static final int RECORD_EFFECT_CLICK = 10;
}
