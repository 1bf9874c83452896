/*
 * Wraps a list of LiveSinging under the name roomList; the getter returns null if no list was set.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

public class LiveSingingList {

    private List<LiveSinging> roomList;

    public List<LiveSinging> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<LiveSinging> roomList) {
        this.roomList = roomList;
    }
}
