package com.zaltatro.ktv.android.song.entity;

/**
 * An opus wrapped by a competition or MVP entry, playable like any other opus.
 */
public interface KtvOpus extends OpusEntity, SongEntity, OpusItem, PlayableOpus, PlayableSong {
}
