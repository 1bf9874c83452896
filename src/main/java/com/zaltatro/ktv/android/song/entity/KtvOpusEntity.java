package com.zaltatro.ktv.android.song.entity;

/**
 * A ranked opus of a friend, playable from the ranking list.
 */
public interface KtvOpusEntity extends OpusEntity, SongEntity, OpusItem, PlayableOpus, PlayableSong {
}
