// Stand-in for the host app's com.zaltatro.common.player.state.PlayStateRegistrar (the host app is not part of this project).
package com.zaltatro.common.player.state;

public class PlayStateRegistrar {
	public PlayStateRegistrar(com.zaltatro.common.player.state.PlayStateListener playStateListener) {
	}
}
