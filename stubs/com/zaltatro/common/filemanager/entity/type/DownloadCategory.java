// Stand-in for the host app's com.zaltatro.common.filemanager.entity.type.DownloadCategory (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity.type;

public class DownloadCategory {
	public static java.lang.Object get() {
		return null;
	}
}
