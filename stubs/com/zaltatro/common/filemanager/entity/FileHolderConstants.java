// Stand-in for the host app's com.zaltatro.common.filemanager.entity.FileHolderConstants (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public enum FileHolderConstants {
	KTV_APP;

	FileHolderConstants() {
	}

	public java.lang.Object getId() {
		return null;
	}

	public java.lang.String getName() {
		return "";
	}
}
