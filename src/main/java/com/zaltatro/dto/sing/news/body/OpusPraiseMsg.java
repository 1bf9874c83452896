/*
 * Holds a like on an opus: the sender, opus id, forwardOpusId, name, singer, hash and a free-form
 * rankInfo string. Unlike the comment classes it has no content field. Its toString wraps the opus
 * name in a fixed Chinese sentence instead.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusPraiseMsg {
    public int msgtype;
    public String alert;
    public PlayerBase playerBase;
    private String opusSinger;
    /**
     * Stored and returned as given; nothing in this class parses it or uses it in toString.
     */
    private String rankInfo;
    private long opusId;
    private long forwardOpusId;
    private String opusName;
    private String opusHash;
    
    public int getMsgtype() {
        return msgtype;
    }
    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }
    public String getAlert() {
        return alert;
    }
    public void setAlert(String alert) {
        this.alert = alert;
    }
    public PlayerBase getPlayerBase() {
        return playerBase;
    }
    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }
    public String getOpusSinger() {
        return opusSinger;
    }
    public void setOpusSinger(String opusSinger) {
        this.opusSinger = opusSinger;
    }
    public String getRankInfo() {
        return rankInfo;
    }
    public void setRankInfo(String rankInfo) {
        this.rankInfo = rankInfo;
    }
    public long getOpusId() {
        return opusId;
    }
    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }
    public long getForwardOpusId() {
        return forwardOpusId;
    }
    public void setForwardOpusId(long forwardOpusId) {
        this.forwardOpusId = forwardOpusId;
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
    /**
     * Builds nickname + "赞了我的《" + opusName + "》", roughly "X liked my «name»". For example, Ann
     * and Moon give Ann赞了我的《Moon》. A null opusName shows as null inside the brackets, and a null
     * playerBase throws NullPointerException.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + "赞了我的《" + opusName + "》";
    }
}
