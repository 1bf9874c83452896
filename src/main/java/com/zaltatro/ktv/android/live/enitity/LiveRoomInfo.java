/*
 * Wraps one LiveRoomEntity in the roomInfo field, which stays null until setRoomInfo is called.
 */
package com.zaltatro.ktv.android.live.enitity;

public class LiveRoomInfo {

    private LiveRoomEntity roomInfo;

    public LiveRoomEntity getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(LiveRoomEntity roomInfo) {
        this.roomInfo = roomInfo;
    }
}
