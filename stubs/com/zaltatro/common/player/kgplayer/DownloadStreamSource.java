// Stand-in for the host app's com.zaltatro.common.player.kgplayer.DownloadStreamSource (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer;

public class DownloadStreamSource {
	public DownloadStreamSource() {
	}

	public void setProgress(int value) {
	}

	public void setDownloadPercent(int percent) {
		setProgress(percent);
	}

	public void setStreamInfo(java.lang.Object obj) {
	}

	public void setKey(java.lang.String text) {
	}
}
