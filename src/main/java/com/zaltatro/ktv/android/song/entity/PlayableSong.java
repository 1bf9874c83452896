package com.zaltatro.ktv.android.song.entity;

/**
 * A sung work that can be cached for playing from a song list.
 */
public interface PlayableSong extends KtvGenericOpus {
}
