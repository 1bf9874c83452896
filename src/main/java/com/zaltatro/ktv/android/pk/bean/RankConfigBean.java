/*
 * Holds one rank level's configuration as Gson parses it: a base star value, the star count needed
 * to upgrade, the next level's id, and two name strings read from "big_level_name" and
 * "small_level_name". Absent keys leave ints at 0 and names at null.
 */
package com.zaltatro.ktv.android.pk.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.base.INoProguard;

public class RankConfigBean implements INoProguard{


    @SerializedName("level_base_star")
    private int levelBaseStar;
    /**
     * Stored as given; this class does no lookup with it, and it is 0 when the key is absent.
     */
    @SerializedName("next_level")
    private int nextLevel;
    @SerializedName("big_level_name")
    private String bigLevelName;
    @SerializedName("upgrade_star_num")
    private int upgradeStarNum;
    @SerializedName("small_level_name")
    private String smallLevelName;

    public int getLevelBaseStar() {
        return levelBaseStar;
    }

    public void setLevelBaseStar(int levelBaseStar) {
        this.levelBaseStar = levelBaseStar;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getBigLevelName() {
        return bigLevelName;
    }

    public void setBigLevelName(String bigLevelName) {
        this.bigLevelName = bigLevelName;
    }

    public int getUpgradeStarNum() {
        return upgradeStarNum;
    }

    public void setUpgradeStarNum(int upgradeStarNum) {
        this.upgradeStarNum = upgradeStarNum;
    }

    public String getSmallLevelName() {
        return smallLevelName;
    }

    public void setSmallLevelName(String smallLevelName) {
        this.smallLevelName = smallLevelName;
    }
}
