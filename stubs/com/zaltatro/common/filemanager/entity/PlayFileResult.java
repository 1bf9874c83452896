// Stand-in for the host app's com.zaltatro.common.filemanager.entity.PlayFileResult (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public class PlayFileResult {
	public boolean isLocalReady() {
		return false;
	}

	public java.lang.Object getLocalPath() {
		return null;
	}

	public boolean canStream() {
		return false;
	}

	public java.lang.Object getStreamInfo() {
		return null;
	}
}
