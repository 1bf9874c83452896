/*
 * Wraps a list of DynamicLivePlayer entries under the field kroom, and the list stays null until
 * setKroom is called.
 */
package com.zaltatro.dto.sing.discover;

import com.zaltatro.dto.sing.event.DynamicLivePlayer;

import java.util.List;

public class DiscoverHotKRoomList {
    private List<DynamicLivePlayer> kroom;

    public List<DynamicLivePlayer> getKroom() {
        return kroom;
    }

    public void setKroom(List<DynamicLivePlayer> kroom) {
        this.kroom = kroom;
    }
}
