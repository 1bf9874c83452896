/*
 * Holds one chat message's text with the sender's honor and family auth info, three int type
 * fields and a wealth id. It returns the wealth id through IWealthLevel, so code that knows only
 * that interface can read it.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.player.IWealthLevel;
import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMsg extends BaseChatMsg implements IWealthLevel {
    private int from_user_wealth_id;
    private String content;
    /**
     * Starts as an empty list, but setHonorAuthInfolist can swap in any list, null included, and
     * the getter returns the stored list itself.
     */
    private List<PlayerAuthInfo> honorAuthInfolist = new ArrayList<>();
    private FamilyAuthInfo familyAuthInfo;
    private int vipType;
    private int musicpackType;
    private int yearType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PlayerAuthInfo> getHonorAuthInfolist() {
        return honorAuthInfolist;
    }

    public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
        this.honorAuthInfolist = honorAuthInfolist;
    }

    public FamilyAuthInfo getFamilyAuthInfo() {
        return familyAuthInfo;
    }

    public void setFamilyAuthInfo(FamilyAuthInfo familyAuthInfo) {
        this.familyAuthInfo = familyAuthInfo;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getMusicpackType() {
        return musicpackType;
    }

    public void setMusicpackType(int musicpackType) {
        this.musicpackType = musicpackType;
    }

    public int getYearType() {
        return yearType;
    }

    public void setYearType(int yearType) {
        this.yearType = yearType;
    }


    /**
     * Stores the value that getWealthLevelId returns, though the setter and getter names differ.
     */
    public void setWealthId(int id) {
        from_user_wealth_id = id;
    }

    @Override
    public int getWealthLevelId() {
        return from_user_wealth_id;
    }


}
