package com.zaltatro.ktv.android.song.activity;

public class ParentHost {
}
