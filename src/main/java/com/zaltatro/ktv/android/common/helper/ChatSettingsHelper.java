package com.zaltatro.ktv.android.common.helper;

/**
 * The player a chat is about: the message screens note who it is, and open that player's page.
 */
public class ChatSettingsHelper {

	private static volatile int currentPlayerId = -1;

	/** Notes the player of the chat shown; -1 when the chat is about no player. */
	public static void setCurrentPlayerId(int playerId) {
		currentPlayerId = playerId;
	}

	public static int getCurrentPlayerId() {
		return currentPlayerId;
	}

	/** Opens the player's page (newInstance opens a fresh page; tab is the page's tab to show). */
	public static void openChatSettings(long playerId, boolean newInstance, int tab) {
		ActivityNavigator.openPlayerZone(playerId, newInstance, tab);
	}
}
