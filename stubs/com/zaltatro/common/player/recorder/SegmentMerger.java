// Stand-in for the host app's com.zaltatro.common.player.recorder.SegmentMerger (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

/**
 * The native merger of a take's segments, as a plain stand-in: there is no decoder or mixer here,
 * so the destination file holds the segments' files one after the other (the recorded takes are
 * PCM, the accompaniment as it was downloaded); it tells the listener 100 percent and completion on
 * the main thread. A segment that says where its voice starts (startms plus recordStartMs, on the
 * song's clock from the first segment's startms) lies there: what the voice holds from there on gives
 * way to it, and silence fills the voice up to there. A segment of an earlier take (not a file the
 * recorder recorded into: the accompaniment's bytes, then the voice from startms) gives that take's
 * voice from where it starts to endms.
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
			try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(dest, "rw")) {
				out.setLength(0);
				long voice = 0;
				long origin = segments.isEmpty() ? 0 : ms(segments.get(0).startms);
				for (com.zaltatro.common.player.kugouplayer.FileSegment segment : segments) {
					java.io.File part = segment.path == null ? null : new java.io.File(segment.path);
					if (part == null || !part.isFile()) {
						continue;
					}
					byte[] bytes = java.nio.file.Files.readAllBytes(part.toPath());
					if (segment == segments.get(0)) {
						out.write(bytes);
						voice = out.length();
					} else if (segment.recordStartMs == null) {
						out.write(bytes);
					} else {
						long from = ms(segment.startms) + ms(segment.recordStartMs);
						out.setLength(voice + Math.max(0, from - origin) * 32);
						out.seek(out.length());
						boolean take = !BaseRecorderManager.RECORDED.contains(segment.path);
						int skip = take ? (int) Math.min(bytes.length, voice + (from - ms(segment.startms)) * 32) : 0;
						int end = take ? (int) Math.min(bytes.length, voice + (ms(segment.endms) - ms(segment.startms)) * 32) : bytes.length;
						out.write(bytes, skip, Math.max(0, end - skip));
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

	/** A time of a segment, in ms (16-bit samples at 16 kHz: 32 bytes a ms). */
	private static long ms(java.lang.Object value) {
		return value instanceof java.lang.Number ? ((java.lang.Number) value).longValue() : 0;
	}

	public static void release() {
	}
}
