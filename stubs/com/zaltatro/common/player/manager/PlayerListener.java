// Stand-in for the host app's com.zaltatro.common.player.manager.PlayerListener (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public interface PlayerListener {
}
