// Stand-in for the host app's com.zaltatro.common.player.callback.IConvertListener (the host app is not part of this project).
package com.zaltatro.common.player.callback;

public interface IConvertListener {
}
