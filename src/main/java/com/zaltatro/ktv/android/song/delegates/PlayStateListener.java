package com.zaltatro.ktv.android.song.delegates;

public interface PlayStateListener {
}
