// Stand-in for the host app's com.zaltatro.common.entity.MvConstants (the host app is not part of this project).
package com.zaltatro.common.entity;

public enum MvConstants {
	DEFAULT_SOURCE,
	QUALITY_HIGH,
	QUALITY_LOW,
	QUALITY_MEDIUM;

	MvConstants() {
	}
}
