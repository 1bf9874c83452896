/*
 * Confirms that a song was received, holding the invite id, opus name and nickname. toString
 * always returns 确认收歌 ("confirm song received"), independent of the fields.
 */
package com.zaltatro.dto.sing.news.body.chatbody;

public class ChatReceiveSongMsg {
    /**
     * An int, like in ChatInviteHaveSingMsg, that reads 0 until set.
     */
    private int inviteId;
    private String opusName;
    private String nickname;
    
    public int getInviteId() {
        return inviteId;
    }
    
    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }
    
    public String getOpusName() {
        return opusName;
    }
    
    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    @Override
    public String toString() {
        return "确认收歌";
    }
}
