package com.zaltatro.ktv.android.song;

public interface SongsPage {
}
