// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.attrs;

public enum SkinColorKeys {
	HIGHLIGHT, DIALOG_BACKGROUND, THEME_COLOR, PAGE_BACKGROUND, MAIN_COLOR, DEFAULT_TEXT, ALTERNATE_TEXT;
}
