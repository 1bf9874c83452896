/*
 * An invitation to sing, holding the invite id, opus and singer names, a gift name and a
 * dataSource code. toString returns the fixed text 约你唱首歌 ("invites you to sing a song") whatever
 * the fields hold, so callers that need the song or gift must use the getters.
 */
package com.zaltatro.dto.sing.news.body.chatbody;

public class ChatInviteSingMsg {
    /**
     * This is a long, so ids beyond the int range fit here but not in the int inviteId of
     * ChatInviteHaveSingMsg, ChatReceiveSongMsg or ChatSingerAppealMsg.
     */
    private long inviteId;
    private String opusName;
    private String singerName;
    private String giftName;
    /**
     * Stored as given; no value is checked or interpreted in this class.
     */
    private int dataSource;
    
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
    
    public String getGiftName() {
        return giftName;
    }
    
    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
    
    public int getDataSource() {
        return dataSource;
    }
    
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
    
    @Override
    public String toString() {
        return "约你唱首歌";
    }
}
