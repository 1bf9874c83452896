package com.zaltatro.ktv.android.common.upload;

import java.io.File;

/**
 * An upload as the share flow holds it: the upload itself, which the upload manager can start again,
 * and whether the user cancelled it.
 */
public class UploadTaskInfo extends UploadInfo {
	private boolean cancelled;

	/** The name of the file that is uploaded. */
	public String getFileName() {
		String path = getFilePath();
		return path == null ? null : new File(path).getName();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
