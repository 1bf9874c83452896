// Stand-in for the host app's SkinColorKeys2 (the host app is not part of this project).
package com.zaltatro.common.skinpro.keys;

public enum SkinColorKeys2 {
	CARD_BG, BACKGROUND, HIGHLIGHT, HIGHLIGHT_TEXT, SELECTED_TEXT;
}
