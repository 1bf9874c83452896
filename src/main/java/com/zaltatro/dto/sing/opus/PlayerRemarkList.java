/*
 * Wraps a single ArrayList of PlayerRemark, returned by reference and null until the setter runs.
 */
package com.zaltatro.dto.sing.opus;

import java.util.ArrayList;

/***
 * 主播作品备注
 */
public class PlayerRemarkList {
    private ArrayList<PlayerRemark> playerRemarkList;

    public ArrayList<PlayerRemark> getPlayerRemarkList() {
        return playerRemarkList;
    }

    public void setPlayerRemarkList(ArrayList<PlayerRemark> playerRemarkList) {
        this.playerRemarkList = playerRemarkList;
    }
}
