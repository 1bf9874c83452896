package com.zaltatro.dto.sing.news.body.chatbody;

public class ChatInviteHaveSingMsg {
    /**
     * This is an int, unlike the long inviteId in ChatInviteSingMsg and ChatRefuseInviteMsg, so it
     * cannot hold values above 2147483647.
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
        return "我已经唱了";
    }
}
