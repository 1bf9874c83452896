package com.zaltatro.ktv.android.song;

public class SongDetailAware {
}
