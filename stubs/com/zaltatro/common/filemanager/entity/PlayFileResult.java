// Stand-in for the host app's com.zaltatro.common.filemanager.entity.PlayFileResult (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

/** Where a file to play is: a local path when the host has it, else nothing (no stream here). */
public class PlayFileResult {
	private final String localPath;

	public PlayFileResult(String localPath) {
		this.localPath = localPath;
	}

	public boolean isLocalReady() {
		return localPath != null;
	}

	public java.lang.Object getLocalPath() {
		return localPath;
	}

	public boolean canStream() {
		return false;
	}

	public java.lang.Object getStreamInfo() {
		return null;
	}
}
