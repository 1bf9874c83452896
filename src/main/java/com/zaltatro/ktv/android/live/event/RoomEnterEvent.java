/*
 * Data-free marker event that LiveRoomNavigator posts after fetching a room with a player.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 进入房间的通知
 */
public class RoomEnterEvent extends BaseEvent {

    public RoomEnterEvent() {

    }
}
