// Stand-in for the host app's com.zaltatro.common.entity.FileQuality (the host app is not part of this project).
package com.zaltatro.common.entity;

public enum FileQuality {
	DEFAULT;

	FileQuality() {
	}

	public int getValue() {
		return 0;
	}
}
