/*
 * Plain holder pairing a player with a live flag, a fan count, follow-display and follow-state
 * fields, a content text and a follow time. It has only getters and setters, and getContent alone
 * substitutes a default.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class FocusLiveInfo {
    private PlayerBase player;
    private int isLive;
    private int fansnum;

    /**
     * An int flag here, while the followed state beside it is a boolean.
     */
    private int isShowFocus;     // 是否显示关注选项
    private boolean isFocus;     // 是否已经关注
    private String content;
    private long focusTime;//关注时间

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
     * Never returns null: an unset content gives "", so callers can pass it straight to text
     * views.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFansnum() {
        return fansnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public int getIsShowFocus() {
        return isShowFocus;
    }

    public void setIsShowFocus(int isShowFocus) {
        this.isShowFocus = isShowFocus;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public long getFocusTime() {
        return focusTime;
    }

    public void setFocusTime(long focusTime) {
        this.focusTime = focusTime;
    }
}
