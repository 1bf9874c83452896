package com.zaltatro.ktv.android.song.entity;

/**
 * An opus as held in song lists (cover and friend rankings).
 */
public interface SongEntity extends KtvGenericOpus {
}
