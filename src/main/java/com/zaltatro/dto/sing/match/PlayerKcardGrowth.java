/*
 * Carries one player's growth figures as five ints: playerId, growthScore, upgradeScore,
 * canGetKcard and remainKcardNum. Nothing here computes one value from another, so upgradeScore is
 * never checked against growthScore, and canGetKcard stays an int whose values the class does not
 * interpret.
 */
package com.zaltatro.dto.sing.match;

public class PlayerKcardGrowth {

    private int playerId;

    private int growthScore;

    private int upgradeScore;

    private int canGetKcard;

    private int remainKcardNum;

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getGrowthScore() {
        return growthScore;
    }

    public void setGrowthScore(int growthScore) {
        this.growthScore = growthScore;
    }

    public int getUpgradeScore() {
        return upgradeScore;
    }

    public void setUpgradeScore(int upgradeScore) {
        this.upgradeScore = upgradeScore;
    }

    public int getCanGetKcard() {
        return canGetKcard;
    }

    public void setCanGetKcard(int canGetKcard) {
        this.canGetKcard = canGetKcard;
    }

    public int getRemainKcardNum() {
        return remainKcardNum;
    }

    public void setRemainKcardNum(int remainKcardNum) {
        this.remainKcardNum = remainKcardNum;
    }
}
