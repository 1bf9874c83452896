/*
 * Wraps a list of WinningStreakInfo entries, stored by reference and null until set.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class WinningStreakList {

    private List<WinningStreakInfo> winningStreakList;

    public List<WinningStreakInfo> getWinningStreakList() {
        return winningStreakList;
    }

    public void setWinningStreakList(List<WinningStreakInfo> winningStreakList) {
        this.winningStreakList = winningStreakList;
    }
}
