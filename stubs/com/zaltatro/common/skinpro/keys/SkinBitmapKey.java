// Stand-in for the host app's SkinBitmapKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.keys;

public enum SkinBitmapKey {
	BACKGROUND, MAIN_BACKGROUND;
}
