// Stand-in for the host app's com.zaltatro.common.statistics.core.event.StatKeys: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.core.event;

public class StatKeys {
	public static final int FOLLOW_SING_CLICK = 1;
	public static final int FOLLOW_SING_SWITCH = 2;
}
