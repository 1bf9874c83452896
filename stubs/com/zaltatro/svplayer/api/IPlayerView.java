// Stand-in for the host app's com.zaltatro.svplayer.api.IPlayerView (the host app is not part of this project).
package com.zaltatro.svplayer.api;

public interface IPlayerView {
	public interface ISurfaceUpdateListener {
	}
}
