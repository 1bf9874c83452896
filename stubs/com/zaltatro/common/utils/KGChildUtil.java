// Stand-in for the host app's KGChildUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class KGChildUtil {

	private static final KGChildUtil sInstance = new KGChildUtil();

	public static KGChildUtil getInstance() {
		return sInstance;
	}

	public static boolean hasSetLocalBabyInfo() {
		return false;
	}

	public static boolean isSmallChild() {
		return false;
	}

	private final SingWorkInfo singWorkInfo = new SingWorkInfo();

	/** The child's current sing work: none here (no segment, no cover, the guide not yet shown). */
	public SingWorkInfo getSingWorkInfo() {
		return singWorkInfo;
	}

	public static class SingWorkInfo {
		public boolean guideShown;
		public Segment segment;
		public String coverUrl;
	}

	public static class Segment {
		public long segmentBegin;
		public long segmentEnd;
	}
}
