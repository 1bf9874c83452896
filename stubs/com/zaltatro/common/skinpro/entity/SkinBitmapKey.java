// Stand-in for the host app's SkinBitmapKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinBitmapKey {
	BACKGROUND, POPUP_BACKGROUND, MAIN_BG;
}
