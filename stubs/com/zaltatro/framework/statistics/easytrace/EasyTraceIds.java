// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.EasyTraceIds: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceIds {
	public static final int MY_CONTRIBUTE_ENTER = 1;
	public static final int LOCATION_PERMISSION_REQUEST = 2;
	/**
	 * These trace-item and event fields stay null in this stub, so callers that pass them on pass
	 * null.
	 */
	public static com.zaltatro.framework.statistics.easytrace.TraceItem VIDEO_PLAYER_FOLLOW_CLICK = null;
	public static com.zaltatro.framework.statistics.easytrace.TraceItem VIDEO_PLAYER_PROFILE_CLICK = null;
	public static com.zaltatro.framework.statistics.easytrace.EasyTraceEvent VIDEO_COMMENT = null;
	public static com.zaltatro.framework.statistics.easytrace.EasyTraceEvent VIDEO_SHARE = null;
	public static com.zaltatro.framework.statistics.easytrace.EasyTraceEvent VIDEO_PRAISE = null;
	public static final int KTV_CONTRIBUTE_ENTRY_SHOW = 3;
	public static final int KTV_CONTRIBUTE_UPGRADE_CLICK = 4;
	public static final int KTV_CONTRIBUTE_SUBMIT_CLICK = 5;
	public static final int CONTRIBUTE_OPUS_CLICK = 6;
}
