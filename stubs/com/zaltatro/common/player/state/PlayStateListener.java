// Stand-in for the host app's com.zaltatro.common.player.state.PlayStateListener (the host app is not part of this project).
package com.zaltatro.common.player.state;

public interface PlayStateListener {
}
