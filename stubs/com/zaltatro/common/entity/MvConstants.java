// Stand-in for the host app's com.zaltatro.common.entity.MvConstants (the host app is not part of this project).
package com.zaltatro.common.entity;

public enum MvConstants {
	DEFAULT_SOURCE(0),
	QUALITY_HIGH(3),
	QUALITY_LOW(1),
	QUALITY_MEDIUM(2);

	private final int value;

	MvConstants(int value) {
		this.value = value;
	}

	/** The quality's code (0 source, 1 low, 2 medium, 3 high). */
	public int getValue() {
		return value;
	}
}
