// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.define;

public enum SkinColorKeys {
	COMMON_WIDGET;
}
