package com.zaltatro.ktv.android.song.entity;

public class OpusItem {
}
