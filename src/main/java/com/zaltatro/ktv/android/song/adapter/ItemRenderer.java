package com.zaltatro.ktv.android.song.adapter;

public interface ItemRenderer {
}
