/*
 * Holds one comment message on an opus: the sender, the comment's id and text, the opus's id,
 * name, singer and hash, and the message type, alert, comment source and airTIme. Callers fill it
 * through setters, or for msgtype, alert and playerBase by assigning the public fields directly.
 * toString then renders the sender's nickname, a colon and the comment text.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusCommentMsg {
    private int commentSource;
    /**
     * msgtype, alert and playerBase are public as well as having accessors, so code can change
     * them without the setters; the other fields change only through setters.
     */
    public int msgtype;
    public String alert;
    public PlayerBase playerBase;
    private String opusSinger;
    private long commentId;
    private String content;
    private long opusId;
    private String opusName;
    private String opusHash;
    /**
     * The accessors keep the spelling airTIme, unlike airTime in OpusForwardCommentMsg, so code
     * that reads both classes by accessor name must use each spelling.
     */
    private int airTIme;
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
    public int getAirTIme() {
        return airTIme;
    }
    public void setAirTIme(int airTIme) {
        this.airTIme = airTIme;
    }
    
    /**
     * playerBase must be set first, because getNickname is called on it with no null check. A null
     * content is concatenated as the text null, so nickname Ann with no content gives Ann:null.
     */
    @Override
    public String toString() {
        return getPlayerBase().getNickname() + ":" + content;
    }
}
