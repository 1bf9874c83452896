// Stand-in for the host app's com.zaltatro.common.filemanager.KGDownloadJob (the host app is not part of this project).
package com.zaltatro.common.filemanager;

public class KGDownloadJob {
	public void stop() {
	}

	public int getJobId() {
		return 0;
	}

	public void cancel() {
	}
}
