package com.zaltatro.ktv.android.song.entity;

/**
 * A cover or chorus opus of a song, shown in song lists and playable from them.
 */
public interface e extends OpusEntity, SongEntity, OpusItem, PlayableOpus, PlayableSong {
}
