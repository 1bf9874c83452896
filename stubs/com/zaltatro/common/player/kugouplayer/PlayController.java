// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.PlayController (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class PlayController {
	public void setAudioReceiver(java.lang.Object obj, int value) {
	}

	public interface OnFirstFrameRenderListener {
	}
	public static class PlayParam {
		public PlayParam() {
		}

		public java.lang.Object setPath(java.lang.String text) {
			return null;
		}
	}
}
