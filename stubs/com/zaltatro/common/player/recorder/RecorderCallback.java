// Stand-in for the host app's com.zaltatro.common.player.recorder.RecorderCallback (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

public interface RecorderCallback {
}
