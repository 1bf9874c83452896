/*
 * Wraps a list of RoomViewer entries; ranks stays null until setRanks is called.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

public class GiftRankList {

    private List<RoomViewer> ranks;

    public List<RoomViewer> getRanks() {
        return ranks;
    }

    public void setRanks(List<RoomViewer> ranks) {
        this.ranks = ranks;
    }
}
