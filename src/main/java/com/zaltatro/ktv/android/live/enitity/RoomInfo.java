/*
 * Mutable holder for a live room's state, read and written through plain accessors: gift details,
 * counts, wallpaper, viewer and rank lists, the current player and two text fields. Only the rank
 * list and the two text fields are null-guarded on read. Every other getter returns whatever was
 * last set, including null.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {

    private int giftId;
    private String giftName;
    private String giftUrl;
    private int giftPrice;
    private long curGolden;
    private int onLiveNum;
    private WallPaper wallPaper; //墙纸
    private long forbidTime;
    private List<PlayerBase> viewers; //观众列表
    private PlayerBase playerBase;

    /**
     * Status, rankType, rank and hourCoin are stored as given, with no range check and no link to
     * the ranks list.
     */
    private int status;
    private List<PlayerBase> ranks; //排名列表
    private int rankType;
    private int hourCoin;
    private int rank;

    private String content1;
    private String content2;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public long getCurGolden() {
        return curGolden;
    }

    public void setCurGolden(long curGolden) {
        this.curGolden = curGolden;
    }

    public int getOnLiveNum() {
        return onLiveNum;
    }

    public void setOnLiveNum(int onLiveNum) {
        this.onLiveNum = onLiveNum;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PlayerBase> getViewers() {
        return viewers;
    }

    public void setViewers(List<PlayerBase> viewers) {
        this.viewers = viewers;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public WallPaper getWallPaper() {
        return wallPaper;
    }

    public void setWallPaper(WallPaper wallPaper) {
        this.wallPaper = wallPaper;
    }

    public List<PlayerBase> getRanks() {
        // When no list was set, a new empty ArrayList is built on each call. Callers can iterate
        // without a null check, but items added to that returned list are lost. Only setRanks
        // stores a list, and a stored list comes back as is, so changes to it do show up here.
        return ranks == null ? new ArrayList<PlayerBase>() : ranks;
    }

    public void setRanks(List<PlayerBase> ranks) {
        this.ranks = ranks;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getContent1() {
        // A null or never-set value reads back as an empty string, so callers can concatenate or
        // take its length without a null check; content2 follows the same rule.
        return content1 == null ? "" : content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2 == null ? "" : content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getHourCoin() {
        return hourCoin;
    }

    public void setHourCoin(int hourCoin) {
        this.hourCoin = hourCoin;
    }

}
