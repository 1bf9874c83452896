// Stand-in for the host app's com.zaltatro.common.filemanager.protocol.CommNetSongUrlProtocol (the host app is not part of this project).
package com.zaltatro.common.filemanager.protocol;

public class CommNetSongUrlProtocol {
	public CommNetSongUrlProtocol(java.lang.String text, java.lang.String text2, java.lang.Object obj, boolean flag, boolean flag2, boolean flag3, java.lang.Object obj2, boolean flag4, boolean flag5, boolean flag6, java.lang.String text3, boolean flag7) {
	}

	public com.zaltatro.common.filemanager.protocol.CommNetSongUrlInfo request() {
		return null;
	}
}
