// Stand-in for the host app's SkinColorKeys2 (the host app is not part of this project).
package com.zaltatro.common.skinpro.type;

public enum SkinColorKeys2 {
	NAME_TEXT, BACKGROUND, PRIMARY_TEXT, ICON_TINT, THEME;
}
