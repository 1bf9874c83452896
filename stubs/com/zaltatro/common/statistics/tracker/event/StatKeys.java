// Stand-in for the host app's com.zaltatro.common.statistics.tracker.event.StatKeys: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.tracker.event;

public class StatKeys {
	public static final int PK_ENTER = 1;
	public static final int PK_EXIT = 2;
	public static final int PK_RESULT_CLICK = 3;
	public static final int PK_FOLLOW_CLICK = 4;
	public static final int PK_MATCH_RESULT = 5;
	public static final int PK_MATCH_CANCEL = 6;
	public static final int PK_FINGER_GUESS_FINISH = 7;
	public static final int PK_SEND_COMMENT = 8;
	public static final int PK_CLICK_COMMENT_BOX = 9;
	public static final int PK_SHOW_COMMENT = 10;
	public static final int CLIMAX_TEACH_SHOW = 11;
	public static final int CLIMAX_SING_SHOW = 12;
	public static final int CLIMAX_LEARN_AGAIN_CLICK = 13;
	public static final int CLIMAX_SKIP_TEACH_CLICK = 14;
}
