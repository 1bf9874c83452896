package com.zaltatro.ktv.android.song.entity;

/**
 * An opus as listed for choosing (contribution and selection lists).
 */
public interface OpusItem extends KtvGenericOpus {
}
