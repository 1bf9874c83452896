/*
 * A singer's appeal on an invitation, holding the invite id, opus name and nickname. toString
 * returns the constant 已申诉 ("appealed") whatever the fields contain.
 */
package com.zaltatro.dto.sing.news.body.chatbody;

public class ChatSingerAppealMsg {
    /**
     * An int, so copying a long inviteId from ChatInviteSingMsg into it needs an explicit
     * narrowing cast, which keeps only the low 32 bits.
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
        return "已申诉";
    }
}
