// Stand-in for the host app's com.zaltatro.common.filemanager.entity.HolderType (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public enum HolderType {
	CHORUS_VOCAL;

	HolderType() {
	}

	public java.lang.Object getId() {
		return null;
	}

	public java.lang.Object getName() {
		return null;
	}
}
