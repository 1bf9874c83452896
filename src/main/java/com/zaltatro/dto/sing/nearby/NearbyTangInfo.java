/*
 * Value holder for one nearby tang entry: id, name, owning PlayerBase, feed count, distance,
 * gaodeId and coordinates. Most fields have a getter and setter, but isOwner, currtCycCount and
 * tangShuo have getters only. isOwner is stored as an int and exposed as a boolean that is true
 * only when that int equals 1.
 */
package com.zaltatro.dto.sing.nearby;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class NearbyTangInfo {

    private long tangId;
    private String tangName;
    private PlayerBase playerBase;
    private int feedCount;
    private int distance;

    private String gaodeId;
    /**
     * Coordinates default to 0.0 when unset, which is itself a valid point, so it cannot serve as
     * a marker for missing data.
     */
    private double longitude;
    private double latitude;
    /** 1 when the signed-in player owns the group. */
    private int isOwner;
    /** Members signed in during the current cycle. */
    private int currtCycCount;
    /** The group's notice ("说说"). */
    private String tangShuo;

    /**
     * Any value other than 1, such as 0, 2 or -1, reads as false.
     */
    public boolean isOwner() {
        return isOwner == 1;
    }

    /**
     * No setter exists for this field or tangShuo, so they keep 0 and null unless filled without
     * going through a setter.
     */
    public int getCurrtCycCount() {
        return currtCycCount;
    }

    public String getTangShuo() {
        return tangShuo;
    }

    public long getTangId() {
        return tangId;
    }

    public void setTangId(long tangId) {
        this.tangId = tangId;
    }

    public String getTangName() {
        return tangName;
    }

    public void setTangName(String tangName) {
        this.tangName = tangName;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getGaodeId() {
        return gaodeId;
    }

    public void setGaodeId(String gaodeId) {
        this.gaodeId = gaodeId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
