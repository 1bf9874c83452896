package com.zaltatro.ktv.android.live.event;

/**
 * Posted once the information of the live room to enter has been loaded.
 */
public class RoomInfoLoadedEvent {
}
