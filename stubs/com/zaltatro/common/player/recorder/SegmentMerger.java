// Stand-in for the host app's com.zaltatro.common.player.recorder.SegmentMerger (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

/**
 * The native merger of a take's segments, as a plain stand-in: there is no decoder or mixer here,
 * so the destination file holds the segments' files one after the other (the recorded takes are
 * PCM, the accompaniment as it was downloaded); it tells the listener 100 percent and completion on
 * the main thread.
 */
public class SegmentMerger {
	public static void merge(java.lang.String destPath, java.util.ArrayList<com.zaltatro.common.player.kugouplayer.FileSegment> segments, java.lang.Object listener) {
		merge(destPath, segments, null, listener);
	}

	public static void merge(java.lang.String destPath, java.util.ArrayList<com.zaltatro.common.player.kugouplayer.FileSegment> segments, java.lang.String tmpPath, final java.lang.Object listener) {
		if (destPath != null && destPath.length() > 0) {
			java.io.File dest = new java.io.File(destPath);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			try (java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
				for (com.zaltatro.common.player.kugouplayer.FileSegment segment : segments) {
					java.io.File part = segment.path == null ? null : new java.io.File(segment.path);
					if (part != null && part.isFile()) {
						java.nio.file.Files.copy(part.toPath(), out);
					}
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		if (listener instanceof com.zaltatro.common.player.kugouplayer.MediaMerge.MergeSegmentListener) {
			final com.zaltatro.common.player.kugouplayer.MediaMerge.MergeSegmentListener target =
					(com.zaltatro.common.player.kugouplayer.MediaMerge.MergeSegmentListener) listener;
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onUpdate(null, 100);
					target.onCompletion(null);
				}
			});
		}
	}

	public static void release() {
	}
}
