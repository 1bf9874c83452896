// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.PlayController (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class PlayController {
	public void setAudioReceiver(java.lang.Object obj, int value) {
	}

	public interface OnFirstFrameRenderListener {
	}
	public static class PlayParam {
		public java.lang.String path;
		public long startMs;

		public PlayParam() {
		}

		public com.zaltatro.common.player.kugouplayer.PlayController.PlayParam setPath(java.lang.String text) {
			path = text;
			return this;
		}

		public com.zaltatro.common.player.kugouplayer.PlayController.PlayParam setStartMs(long value) {
			startMs = value;
			return this;
		}

		public com.zaltatro.common.player.kugouplayer.PlayController.PlayParam setMixMode(int value) {
			return this;
		}

		public com.zaltatro.common.player.kugouplayer.PlayController.PlayParam setIntervalsExtend(java.lang.Object obj) {
			return this;
		}

		public com.zaltatro.common.player.kugouplayer.PlayController.PlayParam setIntervalsThird(java.lang.Object obj) {
			return this;
		}
	}
}
