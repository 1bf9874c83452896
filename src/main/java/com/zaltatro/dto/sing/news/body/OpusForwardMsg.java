/*
 * Describes the forwarding of an opus: the sender, the original and forwarded opus ids, the opus
 * name, singer and hash, and the text added with the forward. It has no commentId, commentSource
 * or air time, unlike the two comment classes. toString uses their layout: nickname, colon,
 * content.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusForwardMsg {
    public int msgtype;
    public String alert;
    public PlayerBase playerBase;
    private String opusSinger;
    private long opusId;
    /**
     * Each of the two opus ids is a separate long that stays 0 until set.
     */
    private long forwardOpusId;
    private String opusName;
    private String opusHash;
    private String content;
    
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
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * playerBase must be non-null or this throws NullPointerException; a null content shows as
     * null after the colon.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + ":" + content;
    }
}
