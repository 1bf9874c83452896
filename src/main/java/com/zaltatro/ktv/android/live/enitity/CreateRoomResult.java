/*
 * Result of a room-creation request, holding a success value and a room id; both ints stay zero
 * until set.
 */
package com.zaltatro.ktv.android.live.enitity;

public class CreateRoomResult {

    int succ;
    int roomId;

    public int getSucc() {
        return succ;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

}
