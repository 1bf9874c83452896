// Stand-in for the host app's SkinColorKeys2 (the host app is not part of this project).
package com.zaltatro.common.skinpro.colors;

public enum SkinColorKeys2 {
	TIP_BACKGROUND, POPUP_TEXT;
}
