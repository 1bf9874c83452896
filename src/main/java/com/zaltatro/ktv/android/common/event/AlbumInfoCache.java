package com.zaltatro.ktv.android.common.event;

/**
 * Base of the live room's plain events (posted on the event bus); the subclass carries the data.
 */
public class AlbumInfoCache extends BaseEvent {
}
