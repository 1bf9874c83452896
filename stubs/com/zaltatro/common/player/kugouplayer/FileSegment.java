// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.FileSegment (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class FileSegment {
	public java.lang.String path;
	public java.lang.Object endms;
	public boolean accompany;
	public java.lang.Object startms;
	/** How long after startms the segment's voice starts (null: not given). */
	public java.lang.Object recordStartMs;

	/** The part of a take in the file at path, from startms to endms of the song. */
	public FileSegment(java.lang.String path) {
		this.path = path;
	}

	public FileSegment(java.lang.Object path, boolean flag, long startms, long endms) {
		this.path = path == null ? null : path.toString();
		this.startms = startms;
		this.endms = endms;
	}

	public FileSegment(java.lang.String path, boolean flag, java.lang.Object startms, java.lang.Object endms, java.lang.Object recordStartMs) {
		this.path = path;
		this.startms = startms;
		this.endms = endms;
		this.recordStartMs = recordStartMs;
	}
}
