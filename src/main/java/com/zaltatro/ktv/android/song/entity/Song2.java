package com.zaltatro.ktv.android.song.entity;

/**
 * A server opus that can be shown in any opus or song list and played from it.
 */
public interface Song2 extends OpusEntity, SongEntity, OpusItem, PlayableOpus, PlayableSong {
}
