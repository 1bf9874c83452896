// Stand-in for the host app's com.zaltatro.common.flutter.helper.PlaySegment (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class PlaySegment {
	public PlaySegment() {
	}

	public static com.zaltatro.common.flutter.helper.PlaySegment forMixId(java.lang.Object obj) {
		return INSTANCE;
	}

	public int getStart() {
		return 0;
	}

	public int getEnd() {
		return 0;
	}

	private static final PlaySegment INSTANCE = new PlaySegment();
}
