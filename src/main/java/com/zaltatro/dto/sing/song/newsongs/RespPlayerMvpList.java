/*
 * Holds a list of RespPlayerMvp entries together with two int flags, hasPreMonth and hasNextMonth,
 * which are set and read through plain accessors with no checks.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class RespPlayerMvpList {

    private List<RespPlayerMvp> playerMonthMvpList;
    /**
     * Both flags are ints rather than booleans, so callers compare them against a value; if never
     * set, each stays 0.
     */
    private int hasPreMonth;
    private int hasNextMonth;

    public List<RespPlayerMvp> getPlayerMonthMvpList() {
        return playerMonthMvpList;
    }

    public void setPlayerMonthMvpList(List<RespPlayerMvp> playerMonthMvpList) {
        this.playerMonthMvpList = playerMonthMvpList;
    }

    public int getHasPreMonth() {
        return hasPreMonth;
    }

    public void setHasPreMonth(int hasPreMonth) {
        this.hasPreMonth = hasPreMonth;
    }

    public int getHasNextMonth() {
        return hasNextMonth;
    }

    public void setHasNextMonth(int hasNextMonth) {
        this.hasNextMonth = hasNextMonth;
    }
}
