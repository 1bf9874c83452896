// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.EasyTraceEvents: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceEvents {
	public static final int CLICK_CONTRIBUTE_OPUS = 1;
}
