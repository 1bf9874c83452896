/*
 * Wraps a list of SlideRoom under roomlist; the getter returns null if no list was set.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

public class SlideRoomList {

    private List<SlideRoom> roomlist;

    public List<SlideRoom> getRoomlist() {
        return roomlist;
    }

    public void setRoomlist(List<SlideRoom> roomlist) {
        this.roomlist = roomlist;
    }
}
