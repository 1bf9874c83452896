package com.zaltatro.ktv.android.song.entity;

/**
 * An opus that can be handed to the opus player as part of a play list.
 */
public interface PlayableOpus extends KtvGenericOpus {
}
