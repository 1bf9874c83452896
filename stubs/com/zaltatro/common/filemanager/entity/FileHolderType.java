// Stand-in for the host app's com.zaltatro.common.filemanager.entity.FileHolderType (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public enum FileHolderType {
	KTV_PLAYER;

	FileHolderType() {
	}

	public java.lang.Object getId() {
		return null;
	}

	public java.lang.Object getName() {
		return null;
	}
}
