// Stand-in for the host app's com.zaltatro.fanxing.svcoreplayer.svplayer.SvBasePlayerManager (the host app is not part of this project).
package com.zaltatro.fanxing.svcoreplayer.svplayer;

public class SvBasePlayerManager {
	public static class BindingSurface {
		public android.view.Surface mSurface;
	}
}
