// Stand-in for the host app's com.zaltatro.android.voicehelper.listener.VoiceHelperListener (the host app is not part of this project).
package com.zaltatro.android.voicehelper.listener;

public interface VoiceHelperListener {
}
