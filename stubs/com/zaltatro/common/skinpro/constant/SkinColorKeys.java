// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.constant;

public enum SkinColorKeys {
	THEME_SECONDARY_COLOR, THEME_PRIMARY_COLOR, PRIMARY, BACKGROUND, ICON;
}
