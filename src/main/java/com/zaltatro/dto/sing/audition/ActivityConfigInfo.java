/*
 * Holds the configurable text for an activity: organization prompts, match and vote tips, search
 * hints, canvass labels and a participant statement. Every field except one is a String that stays
 * null until set; canvassLimitNum is the only numeric setting. The class only stores and returns
 * values, so any fallback for a missing tip belongs to the code that reads it.
 */
package com.zaltatro.dto.sing.audition;

public class ActivityConfigInfo {

    /**
     * The org fields hold the letters, image, selection prompt and re-choose text as separate
     * values; none is derived from another.
     */
    private String orgLetters;
    private String orgImg;
    private String orgSelection;
    /**
     * Stored alongside unJoinMatchTip; the class does not choose between the two, so the caller
     * does.
     */
    private String matchTip;
    private String unJoinMatchTip;
    private String rechooseOrg;
    /**
     * The online and offline rank tips are stored separately, and neither falls back to the other
     * when null.
     */
    private String orgNewsOnlineRankTip;
    private String orgNewsOfflineRankTip;
    private String myOrgNewsTip;
    /**
     * A plain String like the tips around it, not a structured record.
     */
    private String submitParticipantInfo;
    /**
     * The four search fields cover the hot list, the full list, the input hint and the not-found
     * text, each set on its own.
     */
    private String searchHotTip;
    private String searchAllTip;
    private String searchInputTip;
    private String searchNotFoundTip;
    private String orgPKStartTip;
    private String outOfTop4Tip;
    private String joinedOrgTeamTip;
    private String playerOrgRankTip;
    private String voteTimeTip;
    /**
     * The canvass fields group a title, a subtitle, a tab label and the numeric limit below.
     */
    private String canvassTitle;
    /**
     * Defaults to 0 when never set, and this class cannot tell that apart from an explicit zero.
     */
    private int canvassLimitNum;
    private String canvassMyMatchTab;
    private String canvassSubTitle;
    /**
     * The URL and the statement text are set separately, so one can be present without the other.
     */
    private String participantStatementUrl;
    private String participantStatement;
    private String groupRankTip;


    /**
     * Two variants whose names end in WinTip and TabTip; neither is derived from the other, and
     * both may be null.
     */
    private String canNotJoinVoteMatchWinTip;
    private String canNotJoinVoteMatchTabTip;


    /**
     * The accessors below map one to one onto the fields, with no validation, trimming or
     * defaults.
     */
    public String getMatchTip() {
        return matchTip;
    }

    public void setMatchTip(String matchTip) {
        this.matchTip = matchTip;
    }

    public String getOrgLetters() {
        return orgLetters;
    }

    public void setOrgLetters(String orgLetters) {
        this.orgLetters = orgLetters;
    }

    public String getOrgImg() {
        return orgImg;
    }

    public void setOrgImg(String orgImg) {
        this.orgImg = orgImg;
    }

    public String getOrgSelection() {
        return orgSelection;
    }

    public void setOrgSelection(String orgSelection) {
        this.orgSelection = orgSelection;
    }

    public String getUnJoinMatchTip() {
        return unJoinMatchTip;
    }

    public void setUnJoinMatchTip(String unJoinMatchTip) {
        this.unJoinMatchTip = unJoinMatchTip;
    }

    public String getRechooseOrg() {
        return rechooseOrg;
    }

    public void setRechooseOrg(String rechooseOrg) {
        this.rechooseOrg = rechooseOrg;
    }

    public String getOrgNewsOnlineRankTip() {
        return orgNewsOnlineRankTip;
    }

    public void setOrgNewsOnlineRankTip(String orgNewsOnlineRankTip) {
        this.orgNewsOnlineRankTip = orgNewsOnlineRankTip;
    }

    public String getOrgNewsOfflineRankTip() {
        return orgNewsOfflineRankTip;
    }

    public void setOrgNewsOfflineRankTip(String orgNewsOfflineRankTip) {
        this.orgNewsOfflineRankTip = orgNewsOfflineRankTip;
    }

    public String getMyOrgNewsTip() {
        return myOrgNewsTip;
    }

    public void setMyOrgNewsTip(String myOrgNewsTip) {
        this.myOrgNewsTip = myOrgNewsTip;
    }

    public String getSubmitParticipantInfo() {
        return submitParticipantInfo;
    }

    public void setSubmitParticipantInfo(String submitParticipantInfo) {
        this.submitParticipantInfo = submitParticipantInfo;
    }

    public String getSearchHotTip() {
        return searchHotTip;
    }

    public void setSearchHotTip(String searchHotTip) {
        this.searchHotTip = searchHotTip;
    }

    public String getSearchAllTip() {
        return searchAllTip;
    }

    public void setSearchAllTip(String searchAllTip) {
        this.searchAllTip = searchAllTip;
    }

    public String getSearchInputTip() {
        return searchInputTip;
    }

    public void setSearchInputTip(String searchInputTip) {
        this.searchInputTip = searchInputTip;
    }

    public String getSearchNotFoundTip() {
        return searchNotFoundTip;
    }

    public void setSearchNotFoundTip(String searchNotFoundTip) {
        this.searchNotFoundTip = searchNotFoundTip;
    }

    public String getOrgPKStartTip() {
        return orgPKStartTip;
    }

    public void setOrgPKStartTip(String orgPKStartTip) {
        this.orgPKStartTip = orgPKStartTip;
    }

    public String getOutOfTop4Tip() {
        return outOfTop4Tip;
    }

    public void setOutOfTop4Tip(String outOfTop4Tip) {
        this.outOfTop4Tip = outOfTop4Tip;
    }

    public String getJoinedOrgTeamTip() {
        return joinedOrgTeamTip;
    }

    public void setJoinedOrgTeamTip(String joinedOrgTeamTip) {
        this.joinedOrgTeamTip = joinedOrgTeamTip;
    }

    public String getPlayerOrgRankTip() {
        return playerOrgRankTip;
    }

    public void setPlayerOrgRankTip(String playerOrgRankTip) {
        this.playerOrgRankTip = playerOrgRankTip;
    }

    public String getVoteTimeTip() {
        return voteTimeTip;
    }

    public void setVoteTimeTip(String voteTimeTip) {
        this.voteTimeTip = voteTimeTip;
    }

    public String getCanvassTitle() {
        return canvassTitle;
    }

    public void setCanvassTitle(String canvassTitle) {
        this.canvassTitle = canvassTitle;
    }

    /**
     * Returns the raw int, so a negative value passes through unchecked.
     */
    public int getCanvassLimitNum() {
        return canvassLimitNum;
    }

    public void setCanvassLimitNum(int canvassLimitNum) {
        this.canvassLimitNum = canvassLimitNum;
    }

    public String getCanvassMyMatchTab() {
        return canvassMyMatchTab;
    }

    public void setCanvassMyMatchTab(String canvassMyMatchTab) {
        this.canvassMyMatchTab = canvassMyMatchTab;
    }

    public String getCanvassSubTitle() {
        return canvassSubTitle;
    }

    public void setCanvassSubTitle(String canvassSubTitle) {
        this.canvassSubTitle = canvassSubTitle;
    }

    public String getCanNotJoinVoteMatchWinTip() {
        return canNotJoinVoteMatchWinTip;
    }

    public void setCanNotJoinVoteMatchWinTip(String canNotJoinVoteMatchWinTip) {
        this.canNotJoinVoteMatchWinTip = canNotJoinVoteMatchWinTip;
    }

    public String getCanNotJoinVoteMatchTabTip() {
        return canNotJoinVoteMatchTabTip;
    }

    public void setCanNotJoinVoteMatchTabTip(String canNotJoinVoteMatchTabTip) {
        this.canNotJoinVoteMatchTabTip = canNotJoinVoteMatchTabTip;
    }

    public String getParticipantStatement() {
        return participantStatement;
    }

    public void setParticipantStatement(String participantStatement) {
        this.participantStatement = participantStatement;
    }

    public String getParticipantStatementUrl() {
        return participantStatementUrl;
    }

    public void setParticipantStatementUrl(String participantStatementUrl) {
        this.participantStatementUrl = participantStatementUrl;
    }

    public String getGroupRankTip() {
        return groupRankTip;
    }

    public void setGroupRankTip(String groupRankTip) {
        this.groupRankTip = groupRankTip;
    }
}
