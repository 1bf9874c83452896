/*
 * Holds a reply parsed by Gson: ids of the sung entry and the record, a result code, and the
 * user's rank level, level name and star counts. Gson fills the fields by their @SerializedName
 * keys; getLevelStarTotalNum is the only value computed rather than parsed.
 */
package com.zaltatro.ktv.android.pk.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.base.INoProguard;

public class SubmitPkResult implements INoProguard{


    @SerializedName("user_sing_id")
    private int userSingId;
    /**
     * An int code; it stays 0 when the key is missing, so a missing key and an explicit 0 look the
     * same.
     */
    @SerializedName("result")
    private int result;
    @SerializedName("rank_level_name")
    private String rankLevelName;
    @SerializedName("upgrade_star_num")
    private int upgradeStarNum;
    @SerializedName("rank_level")
    private int rankLevel;
    @SerializedName("record_id")
    private int recordId;
    @SerializedName("level_star_num")
    private int levelStarNum;
    @SerializedName("star_num")
    private int starNum;

    /**
     * Derived from two parsed fields and has no JSON key of its own. Example: levelStarNum 10 and
     * upgradeStarNum 5 give 10 + 5 - 1 = 14; if both keys are missing the result is -1.
     */
    public int getLevelStarTotalNum() {
        return levelStarNum + upgradeStarNum - 1;
    }

    public int getUserSingId() {
        return userSingId;
    }

    public void setUserSingId(int userSingId) {
        this.userSingId = userSingId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRankLevelName() {
        return rankLevelName;
    }

    public void setRankLevelName(String rankLevelName) {
        this.rankLevelName = rankLevelName;
    }

    public int getUpgradeStarNum() {
        return upgradeStarNum;
    }

    public void setUpgradeStarNum(int upgradeStarNum) {
        this.upgradeStarNum = upgradeStarNum;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(int rankLevel) {
        this.rankLevel = rankLevel;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getLevelStarNum() {
        return levelStarNum;
    }

    public void setLevelStarNum(int levelStarNum) {
        this.levelStarNum = levelStarNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
