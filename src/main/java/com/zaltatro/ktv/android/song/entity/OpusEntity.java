package com.zaltatro.ktv.android.song.entity;

/**
 * An opus as held in opus lists (ranking, competition and zone lists).
 */
public interface OpusEntity extends KtvGenericOpus {
}
