package com.zaltatro.ktv.android.song.adapter;

public class PagingAdapter {
}
