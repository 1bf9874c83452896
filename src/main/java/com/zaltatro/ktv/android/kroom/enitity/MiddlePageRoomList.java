/*
 * Holds the room_list of MiddlePageRoomInfo entries; the getter never returns null, since an unset
 * list yields an empty one.
 */
package com.zaltatro.ktv.android.kroom.enitity;

import java.util.ArrayList;

public class MiddlePageRoomList {

    private ArrayList<MiddlePageRoomInfo> room_list;

    public ArrayList<MiddlePageRoomInfo> getRoom_list() {
        // The new empty list is not stored, so anything added to it is lost; call setRoom_list to
        // keep entries.
        if (room_list == null) {
            return new ArrayList<>();
        }
        return room_list;
    }

    public void setRoom_list(ArrayList<MiddlePageRoomInfo> room_list) {
        this.room_list = room_list;
    }
}
