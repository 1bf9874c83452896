// Stand-in for the host app's com.zaltatro.fanxing.svcoreplayer.svplayer.SvMvPlayerManager (the host app is not part of this project).
package com.zaltatro.fanxing.svcoreplayer.svplayer;

public class SvMvPlayerManager extends SvBasePlayerManager {
	public com.zaltatro.fanxing.svcoreplayer.svplayer.SvBasePlayerManager.BindingSurface getBindingSurface() {
		return null;
	}

	public boolean initNewRender(android.view.Surface surface, int value, int value2) {
		return false;
	}

	public void releaseNewRender() {
	}
}
