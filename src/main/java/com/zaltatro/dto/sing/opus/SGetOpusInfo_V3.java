/*
 * Carries an opus detail response: base info, counters, chorus totals, medal values with
 * description strings for the opus, inviter and choruser, a judge medal with its day string,
 * players, comment and privacy flags and a cover picture. Every field is stored and returned as
 * set, with no derivation; getOpusName is the only accessor that reaches into another object.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SGetOpusInfo_V3 {
    /**
     * No default instance, unlike PBOpusInfo, so this is null until setBaseInfo runs; getOpusName
     * checks for that.
     */
    private OpusBaseInfo baseInfo;
    private int commentNum;
    private int praiseNum;
    private int giftNum;
    private int forwardNum;
    private int listenNum;
    /**
     * chorusNum and chorusPeopleNum are set separately; nothing here derives one from the other.
     */
    private int chorusNum;
    private int chorusPeopleNum;
    /**
     * Each medal int and its description string are set separately; nothing here keeps a pair in
     * step.
     */
    private int competitionMedal;
    private int inviterCompetitionMedal;
    private int choruserCompetitionMedal;
    private String compMedalDescr;
    private String inviterCompMedalDescr;
    private String choruserCompMedalDescr;
    private int judgeMedal;
    /**
     * judgeMedalDay is kept as a String, not a parsed date or number.
     */
    private String judgeMedalDay;
    private List<PlayerBase> playerinfo;
    /**
     * An int flag; this class does not check its values.
     */
    private int isCloseComment;
    /**
     * 是否私有作品(0否，1是)
     */
    private int isPrivateOpus;

    public OpusBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(OpusBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public List<PlayerBase> getPlayerinfo() {
        return playerinfo;
    }

    public void setPlayerinfo(List<PlayerBase> playerinfo) {
        this.playerinfo = playerinfo;
    }

    public int getChorusNum() {
        return chorusNum;
    }

    public void setChorusNum(int chorusNum) {
        this.chorusNum = chorusNum;
    }

    public int getChorusPeopleNum() {
        return chorusPeopleNum;
    }

    public void setChorusPeopleNum(int chorusPeopleNum) {
        this.chorusPeopleNum = chorusPeopleNum;
    }

    public int getCompetitionMedal() {
        return competitionMedal;
    }

    public void setCompetitionMedal(int competitionMedal) {
        this.competitionMedal = competitionMedal;
    }

    public int getInviterCompetitionMedal() {
        return inviterCompetitionMedal;
    }

    public void setInviterCompetitionMedal(int inviterCompetitionMedal) {
        this.inviterCompetitionMedal = inviterCompetitionMedal;
    }

    public int getChoruserCompetitionMedal() {
        return choruserCompetitionMedal;
    }

    public void setChoruserCompetitionMedal(int choruserCompetitionMedal) {
        this.choruserCompetitionMedal = choruserCompetitionMedal;
    }

    public String getCompMedalDescr() {
        return compMedalDescr;
    }

    public void setCompMedalDescr(String compMedalDescr) {
        this.compMedalDescr = compMedalDescr;
    }

    public String getInviterCompMedalDescr() {
        return inviterCompMedalDescr;
    }

    public void setInviterCompMedalDescr(String inviterCompMedalDescr) {
        this.inviterCompMedalDescr = inviterCompMedalDescr;
    }

    public String getChoruserCompMedalDescr() {
        return choruserCompMedalDescr;
    }

    public void setChoruserCompMedalDescr(String choruserCompMedalDescr) {
        this.choruserCompMedalDescr = choruserCompMedalDescr;
    }

    public int getJudgeMedal() {
        return judgeMedal;
    }

    public void setJudgeMedal(int judgeMedal) {
        this.judgeMedal = judgeMedal;
    }

    public String getJudgeMedalDay() {
        return judgeMedalDay;
    }

    public void setJudgeMedalDay(String judgeMedalDay) {
        this.judgeMedalDay = judgeMedalDay;
    }

    public int getIsCloseComment() {
        return isCloseComment;
    }

    public void setIsCloseComment(int isCloseComment) {
        this.isCloseComment = isCloseComment;
    }

    public int getIsPrivateOpus() {
        return isPrivateOpus;
    }

    public void setIsPrivateOpus(int isPrivateOpus) {
        this.isPrivateOpus = isPrivateOpus;
    }

    /** The opus's name (from its base info; null without one). */
    public String getOpusName() {
        // Differs from PBOpusInfo.getKtvOpusName, which returns "" rather than null when there is
        // no base info.
        return getBaseInfo() == null ? null : getBaseInfo().getOpusName();
    }

    /** The opus's cover picture as the server sends it (null without one). */
    private String coverImgUrl;

    /**
     * Returns exactly what setCoverImgUrl stored, with no fallback to the base info or an album
     * picture.
     */
    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }
}
