// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.MediaMerge (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class MediaMerge {
	public interface MergeSegmentListener {
		void onUpdate(MediaMerge mediaMerge, int percent);

		void onCompletion(MediaMerge mediaMerge);
	}
}
