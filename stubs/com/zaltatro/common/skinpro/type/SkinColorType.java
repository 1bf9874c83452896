// Stand-in for the host app's SkinColorType (the host app is not part of this project).
package com.zaltatro.common.skinpro.type;

public enum SkinColorType {
	HIGHLIGHT, DISABLED_TEXT, STROKE, TEXT, ITEM_BACKGROUND, ICON, SECONDARY_TEXT, BORDER, GUIDE_TEXT;
}
