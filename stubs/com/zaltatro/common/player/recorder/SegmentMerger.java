// Stand-in for the host app's com.zaltatro.common.player.recorder.SegmentMerger (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

public class SegmentMerger {
	public static void merge(java.lang.String text, java.util.ArrayList<com.zaltatro.common.player.kugouplayer.FileSegment> arrayList, java.lang.Object obj) {
	}

	public static void merge(java.lang.String text, java.util.ArrayList<com.zaltatro.common.player.kugouplayer.FileSegment> arrayList, java.lang.String text2, java.lang.Object obj) {
	}

	public static void release() {
	}
}
