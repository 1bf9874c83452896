/*
 * Pairs a player id with a singing string; the accessors have no defaults, so getSinging returns
 * null when the string is unset.
 */
package com.zaltatro.ktv.android.live.enitity;

public class LiveSinging {

    private String singing;
    private int playerId;

    public String getSinging() {
        return singing;
    }

    public void setSinging(String singing) {
        this.singing = singing;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }
}
