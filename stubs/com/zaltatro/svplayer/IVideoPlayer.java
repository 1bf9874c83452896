// Stand-in for the host app's com.zaltatro.svplayer.IVideoPlayer (the host app is not part of this project).
package com.zaltatro.svplayer;

public interface IVideoPlayer {
	default int getVideoWidth() {
		return 0;
	}

	default int getVideoHeight() {
		return 0;
	}
}
