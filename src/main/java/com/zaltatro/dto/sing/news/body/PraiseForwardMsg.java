/*
 * Holds a like on an opus the recipient forwarded, with the same fields as OpusPraiseMsg except
 * rankInfo. Only the toString sentence differs: it names the liked work as one the recipient
 * forwarded.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class PraiseForwardMsg {
    public int msgtype;
    public String alert;
    public PlayerBase playerBase;
    private String opusSinger;
    private long opusId;
    /**
     * Defaults to 0 like opusId, so a message built without it carries 0 here.
     */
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
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + "赞了我转发的作品《" + opusName + "》";
    }

}
