/*
 * Carries a comment message on a forwarded opus. It has the same sender, comment and opus fields
 * as OpusCommentMsg, plus forwardOpusId, and airTime is spelled in the usual case. Values arrive
 * through setters or through the three public fields. toString turns the object into the nickname,
 * a colon and the comment text.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusForwardCommentMsg {
    private int commentSource;
    /**
     * Public fields sit beside their getters and setters, so direct assignment and setter calls
     * reach the same storage.
     */
    public int msgtype;
    public String alert;
    public PlayerBase playerBase;
    private String opusSinger;
    private long commentId;
    private String content;
    private long opusId;
    /**
     * Held apart from opusId, so the two ids can differ. Unset, it reads 0, the long default, and
     * nothing here records whether it was assigned.
     */
    private long forwardOpusId;
    private String opusName;
    private String opusHash;
    private int airTime;
    
    public int getCommentSource() {
        return commentSource;
    }
    public void setCommentSource(int commentSource) {
        this.commentSource = commentSource;
    }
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
    public long getCommentId() {
        return commentId;
    }
    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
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
    public int getAirTime() {
        return airTime;
    }
    public void setAirTime(int airTime) {
        this.airTime = airTime;
    }
    
    /**
     * Throws NullPointerException when playerBase was never set, since the nickname is read
     * through it unchecked. A null content prints as null.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + ":" + content;
    }
}
