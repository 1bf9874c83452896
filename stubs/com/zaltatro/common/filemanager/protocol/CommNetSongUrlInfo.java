// Stand-in for the host app's com.zaltatro.common.filemanager.protocol.CommNetSongUrlInfo (the host app is not part of this project).
package com.zaltatro.common.filemanager.protocol;

public class CommNetSongUrlInfo {
	public String getUrl() {
		return "";
	}
}
