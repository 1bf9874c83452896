/*
 * Keeps only the sender, alert and message type that the other body classes share, with no opus or
 * content fields. It overrides no toString, so its string form is Object's default unless a caller
 * formats it.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class UnsupportMsg {
    public PlayerBase playerBase;
    public String alert;
    public int msgtype;
    public PlayerBase getPlayerBase() {
        return playerBase;
    }
    
    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }
    
    public String getAlert() {
        return alert;
    }
    
    public void setAlert(String alert) {
        this.alert = alert;
    }
    
    public int getMsgtype() {
        return msgtype;
    }
    
    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }
}
