/*
 * A refusal of an invitation, carrying the long invite id, opus name, singer name and a reason.
 * toString returns the fixed 已拒绝录唱 ("recording refused") and never includes the reason, which only
 * getReason returns.
 */
package com.zaltatro.dto.sing.news.body.chatbody;

public class ChatRefuseInviteMsg {
    /**
     * A long, matching ChatInviteSingMsg, so an invitation's id copies across without narrowing.
     */
    private long inviteId;
    private String opusName;
    private String singerName;
    private String reason;
    
    public long getInviteId() {
        return inviteId;
    }
    
    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }
    
    public String getOpusName() {
        return opusName;
    }
    
    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }
    
    public String getSingerName() {
        return singerName;
    }
    
    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }
    
    public String getReason() {
        return reason;
    }
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    @Override
    public String toString() {
        return "已拒绝录唱";
    }
}
