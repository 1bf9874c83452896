// Stand-in for the host app's com.zaltatro.common.statistics.trace.TraceEvents: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace;

public class TraceEvents {
	public static final int SHARE_OPUS_TO_CHAT = 1;
}
