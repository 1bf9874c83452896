// Stand-in for the host app's com.zaltatro.svplayer.DataSource (the host app is not part of this project).
package com.zaltatro.svplayer;

public class DataSource {
	public DataSource() {
	}

	public void setPath(java.lang.String text) {
	}

	public void setUseHardware(java.lang.Object obj) {
	}

	public void setUseHardware(boolean flag) {
	}
}
