// Stand-in for the host app's MiniBarInterface (the host app is not part of this project).
package com.zaltatro.common.base.ktvplayingbar;

public interface MiniBarInterface {

	default void setProgress(float f) {
		
	}

	default void showPause() {
		
	}

	default void showPlaying() {
		
	}

	default void setOpusInfo(long opusId, String opusHash, String headUrl, String opusName) {
		
	}
}
