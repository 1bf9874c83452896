// Stand-in for the host app's com.zaltatro.framework.service.ipc.core.player.bridge.PlaybackSceneUtil (the host app is not part of this project).
package com.zaltatro.framework.service.ipc.core.player.bridge;

public class PlaybackSceneUtil {
	public static void enterScene(int value) {
	}

	public static void exitScene(int value) {
	}
}
