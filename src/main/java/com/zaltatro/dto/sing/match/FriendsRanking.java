/*
 * Holds one entry of a friends opus ranking: the author and inviter players, opus identity and
 * name, score, listen counts, status fields and a phone contact nickname. As a KtvOpusEntity, it
 * maps that interface's opus getters onto its own fields and derives the author id, name and head
 * image from playerBase. As a ContactNameFiller.Fillable, it stores the filled contact name in
 * phoneContactNickname. The author getters tolerate a null playerBase, and none of them consult
 * inviterPlayer.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.contact.ContactNameFiller;
import com.zaltatro.ktv.android.song.entity.KtvOpusEntity;

public class FriendsRanking implements ContactNameFiller.Fillable, KtvOpusEntity {
    private PlayerBase playerBase;
    private PlayerBase inviterPlayer;
    private String opusName;
    private String opusHash;
    private long opusId;
    private int score;
    private int opusType;
    private int songId;
    /**
     * createTime and scoreLevel are kept as strings, and no parsing happens in this class.
     */
    private String createTime;
    private String scoreLevel;
    private int listenNum;
    private int effListenNum;
    private int activityStatus;
    private int isSnippet;
    private String phoneContactNickname;
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public String getOpusName() {
        return opusName;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public String getPhoneContactNickname() {
        return phoneContactNickname;
    }

    public void setPhoneContactNickname(String phoneContactNickname) {
        this.phoneContactNickname = phoneContactNickname;
    }

    public PlayerBase getInviterPlayer() {
        return inviterPlayer;
    }

    public void setInviterPlayer(PlayerBase inviterPlayer) {
        this.inviterPlayer = inviterPlayer;
    }

    public int getOpusType() {
        return opusType;
    }

    public void setOpusType(int opusType) {
        this.opusType = opusType;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public int getEffListenNum() {
        return effListenNum;
    }

    public void setEffListenNum(int effListenNum) {
        this.effListenNum = effListenNum;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getIsSnippet() {
        return isSnippet;
    }

    public void setIsSnippet(int isSnippet) {
        this.isSnippet = isSnippet;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    @Override
    public long getKtvOpusId() {
        return opusId;
    }

    public int getKtvOpusAuthorId() {
        // Falls back to 0 when playerBase is null, so callers cannot tell a missing author from an
        // author whose id is 0.
        return playerBase != null ? playerBase.getPlayerId() : 0;
    }

    public String getKtvOpusName() {
        return opusName;
    }

    public String getKtvOpusAuthorName() {
        // Returns an empty string, not null, when there is no playerBase. The head image getter
        // below returns null in that case instead, so the two need different checks.
        return playerBase != null ? playerBase.getNickname() : "";
    }

    public String getKtvOpusHash() {
        return opusHash;
    }

    public String getKtvOpusAuthorHeadUrl() {
        return playerBase != null ? playerBase.getHeadImg() : null;
    }

    public int getKugouId() {
        // Delegates to getKtvOpusAuthorId, so it yields the playerBase id, or 0 in the same cases.
        return getKtvOpusAuthorId();
    }

    /**
     * Writes the same field as setPhoneContactNickname, so whichever of the two runs last wins.
     */
    public void setContactName(String name) {
        phoneContactNickname = name;
    }

    @Override
    public boolean isFillContactName() {
        return true;
    }
}
