/*
 * Holds one ranking entry: a player, a live flag, a content text and a follow flag, both flags
 * kept as ints.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class LiveRankPlayer {

    private PlayerBase player;
    private int isLive;
    private String content;
    /**
     * An int here, while FocusLiveInfo keeps its follow state as a boolean.
     */
    private int isFocus;

    public PlayerBase getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBase player) {
        this.player = player;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    /**
     * Unlike FocusLiveInfo.getContent, this may return null.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
}
