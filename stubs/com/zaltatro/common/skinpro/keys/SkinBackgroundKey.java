// Stand-in for the host app's SkinBackgroundKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.keys;

public enum SkinBackgroundKey {
	MAIN, DIALOG_PANEL_BACKGROUND_COLOR, FULL_SCREEN;
}
