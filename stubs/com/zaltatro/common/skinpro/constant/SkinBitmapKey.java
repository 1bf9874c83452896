// Stand-in for the host app's SkinBitmapKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.constant;

public enum SkinBitmapKey {
	DEFAULT_COVER, BACKGROUND;
}
