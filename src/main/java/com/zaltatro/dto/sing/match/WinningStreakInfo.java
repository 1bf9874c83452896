/*
 * Pairs a PlayerBase with two ints, starNum and winningStreakNum, all stored as given without any
 * checks. Unset fields stay null or zero.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class WinningStreakInfo {

    private PlayerBase playerBase;

    private int starNum;

    private int winningStreakNum;

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public int getWinningStreakNum() {
        return winningStreakNum;
    }

    public void setWinningStreakNum(int winningStreakNum) {
        this.winningStreakNum = winningStreakNum;
    }
}
