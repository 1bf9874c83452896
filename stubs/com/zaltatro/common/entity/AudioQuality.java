// Stand-in for the host app's com.zaltatro.common.entity.AudioQuality (the host app is not part of this project).
package com.zaltatro.common.entity;

public enum AudioQuality {
	STANDARD;

	AudioQuality() {
	}

	public java.lang.Object getValue() {
		return null;
	}
}
