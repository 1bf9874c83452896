package com.zaltatro.ktv.android.song.entity;

/**
 * An opus as song lists and entries show it (a competition or MVP entry's, a cover or chorus opus of
 * a song, a recommended opus), playable like any other opus.
 */
public interface KtvOpus extends OpusEntity, SongEntity, OpusItem, PlayableOpus, PlayableSong {
}
