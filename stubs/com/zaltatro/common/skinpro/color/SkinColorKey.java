// Stand-in for the host app's SkinColorKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.color;

public enum SkinColorKey {
	PRIMARY_TEXT, SECONDARY_TEXT, HIGHLIGHT, TITLE_BAR_BG, ICON_COLOR, BOTTOM_BAR_BACKGROUND;
}
