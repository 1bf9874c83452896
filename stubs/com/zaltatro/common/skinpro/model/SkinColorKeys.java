// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.model;

public enum SkinColorKeys {
	HIGHLIGHT_TEXT, BUTTON_FILL, ICON;
}
