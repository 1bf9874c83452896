// Stand-in for the host app's SkinColorType (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinColorType {
	HIGHLIGHT, SECONDARY_TEXT, PRIMARY_TEXT, COMMON_WIDGET, BACKGROUND, HIGHLIGHT_TEXT, SUB_TEXT, ITEM_BACKGROUND, IMAGE_BACKGROUND, DIM_TEXT, ACCENT, PRIMARY, THEME, DISABLED, CHECKED, UNCHECKED, BORDER, STRIPE, TINT, PANEL_BACKGROUND;
}
