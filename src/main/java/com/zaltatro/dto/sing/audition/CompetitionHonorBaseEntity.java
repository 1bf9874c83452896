/*
 * Holds a competition title, a star count and a judge-level URL, all stored as given with no
 * checks.
 */
package com.zaltatro.dto.sing.audition;

public class CompetitionHonorBaseEntity
{

    /**
     * The field and its accessors share the spelling "competiton", so renaming one without the
     * others breaks the pairing.
     */
    private String competitonTitle;
    private int starNum;
    private String judgeLevelUrl;

    public String getCompetitonTitle() {
        return competitonTitle;
    }

    public void setCompetitonTitle(String competitonTitle) {
        this.competitonTitle = competitonTitle;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getJudgeLevelUrl() {
        return judgeLevelUrl;
    }

    public void setJudgeLevelUrl(String judgeLevelUrl) {
        this.judgeLevelUrl = judgeLevelUrl;
    }
}
