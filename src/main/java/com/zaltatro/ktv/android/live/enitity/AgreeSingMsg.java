/*
 * Chat message model that extends BaseChatMsg with a total coin count and a song name, each held
 * behind plain getters and setters.
 */
package com.zaltatro.ktv.android.live.enitity;

public class AgreeSingMsg extends BaseChatMsg {

    private int totalCoin;
    private String songName;

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
