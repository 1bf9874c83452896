// Stand-in for the host app's com.zaltatro.common.statistics.easytrace.entity.EasyTraceKey: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.easytrace.entity;

public class EasyTraceKey {
	public static final int OPUS_PLAY_PAGE = 1;
}
