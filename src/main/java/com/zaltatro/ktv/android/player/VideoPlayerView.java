package com.zaltatro.ktv.android.player;

public class VideoPlayerView {
}
