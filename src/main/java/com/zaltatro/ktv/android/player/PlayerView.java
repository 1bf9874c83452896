package com.zaltatro.ktv.android.player;

public interface PlayerView {
}
