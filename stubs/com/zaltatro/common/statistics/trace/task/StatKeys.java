// Stand-in for the host app's com.zaltatro.common.statistics.trace.task.StatKeys: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace.task;

public class StatKeys {
	public static final int RECORD_START_SHOW = 1;
	public static final int RECORD_START_SWITCH_CLICK = 2;
	public static final int RECORD_START_NEXT_CLICK = 3;
	public static final int RECORD_PLAY_PAUSE_CALL = 4;
	public static final int RECORD_PLAY_PAUSE = 5;
	public static final int RECORD_RERECORD_CALL = 6;
	public static final int RECORD_RERECORD = 7;
	public static final int CLICK_RERECORD = 8;
	public static final int CLICK_FINISH = 9;
	public static final int RECORD_FINISH = 10;
}
