// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.colors;

public enum SkinColorKeys {
	POPUP_BACKGROUND, PLAYED_PROGRESS;
}
