// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.type;

public enum SkinColorKeys {
	HIGHLIGHT, SECONDARY, SECONDARY_TEXT_COLOR, PRIMARY, PRIMARY_TEXT, HIGHLIGHT_COLOR, THEME, NORMAL_BACKGROUND, HIGHLIGHT_TEXT, BACKGROUND, ICON;
}
