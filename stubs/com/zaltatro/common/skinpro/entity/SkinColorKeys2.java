// Stand-in for the host app's SkinColorKeys2 (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinColorKeys2 {
	PRIMARY_TEXT, SECONDARY_TEXT, ACCENT, ICON_TINT, HIGHLIGHT, THEME, PRIMARY, BACKGROUND, PROGRESS, ACCENT_TEXT, TERTIARY_TEXT, MASK, SECONDARY;
}
