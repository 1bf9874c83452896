/*
 * Pairs a PlayerBase with a golden int and is the element type of GiftRankList's ranks; the fields
 * default to null and zero.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class RoomViewer {

    private PlayerBase playerBase;
    private int golden;

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public int getGolden() {
        return golden;
    }

    public void setGolden(int golden) {
        this.golden = golden;
    }
}
