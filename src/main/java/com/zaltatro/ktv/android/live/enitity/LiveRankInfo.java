/*
 * Holds five ranking lists of LiveRankPlayer and a leave time. The two hour-list getters never
 * return null and give a fresh empty list when the field is unset. The other three getters return
 * the stored field, which may be null. No getter copies its list, so changes to a stored list show
 * through here.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.ArrayList;
import java.util.List;

public class LiveRankInfo {

    private List<LiveRankPlayer> playerBaseList;
    private List<LiveRankPlayer> goodPlayerBaseList;
    private List<LiveRankPlayer> richPlayerBaseList;
    private List<LiveRankPlayer> goodPlayerBaseHourList;
    private List<LiveRankPlayer> richPlayerBaseHourList;
    private long leaveTime;

    /**
     * May return null, unlike the hour-list getters below.
     */
    public List<LiveRankPlayer> getPlayerBaseList() {
        return playerBaseList;
    }

    public void setPlayerBaseList(List<LiveRankPlayer> playerBaseList) {
        this.playerBaseList = playerBaseList;
    }

    public List<LiveRankPlayer> getGoodPlayerBaseList() {
        return goodPlayerBaseList;
    }

    public void setGoodPlayerBaseList(List<LiveRankPlayer> goodPlayerBaseList) {
        this.goodPlayerBaseList = goodPlayerBaseList;
    }

    public List<LiveRankPlayer> getRichPlayerBaseList() {
        return richPlayerBaseList;
    }

    public void setRichPlayerBaseList(List<LiveRankPlayer> richPlayerBaseList) {
        this.richPlayerBaseList = richPlayerBaseList;
    }

    public List<LiveRankPlayer> getGoodPlayerBaseHourList() {
        // When the field is null, each call returns a new ArrayList that is not stored, so items
        // added to it are lost; use the setter to keep a list.
        return goodPlayerBaseHourList == null ? new ArrayList<LiveRankPlayer>() : goodPlayerBaseHourList;
    }

    public void setGoodPlayerBaseHourList(List<LiveRankPlayer> goodPlayerBaseHourList) {
        this.goodPlayerBaseHourList = goodPlayerBaseHourList;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public List<LiveRankPlayer> getRichPlayerBaseHourList() {
        // Same null handling as getGoodPlayerBaseHourList: a new unstored empty list when unset.
        return richPlayerBaseHourList == null ? new ArrayList<LiveRankPlayer>() : richPlayerBaseHourList;
    }

    public void setRichPlayerBaseHourList(List<LiveRankPlayer> richPlayerBaseHourList) {
        this.richPlayerBaseHourList = richPlayerBaseHourList;
    }
}
