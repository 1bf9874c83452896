// Stand-in for the host app's com.zaltatro.common.filemanager.entity.HolderConstants (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public enum HolderConstants {
	KTV_APP_DOWNLOAD;

	HolderConstants() {
	}

	public java.lang.Object getId() {
		return null;
	}

	public java.lang.String getName() {
		return "";
	}
}
