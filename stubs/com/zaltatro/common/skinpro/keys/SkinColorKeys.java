// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.keys;

public enum SkinColorKeys {
	PROGRESS_FILL, MAIN_BG, BORDER, ICON, PRIMARY_TEXT, SECONDARY_TEXT, TITLE_BAR, POPUP_BACKGROUND, LINE, ACCENT, HIGHLIGHT, WIDGET, CHAT_WINDOW_OVERLAY_COLOR, PLAY_ICON, BUTTON_BACKGROUND;
}
