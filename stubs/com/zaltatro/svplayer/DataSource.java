// Stand-in for the host app's com.zaltatro.svplayer.DataSource (the host app is not part of this project).
// Keeps the path to play.
package com.zaltatro.svplayer;

public class DataSource {
	private java.lang.String path;

	public DataSource() {
	}

	public void setPath(java.lang.String text) {
		path = text;
	}

	public java.lang.String getPath() {
		return path;
	}

	public void setUseHardware(java.lang.Object obj) {
	}

	public void setUseHardware(boolean flag) {
	}
}
