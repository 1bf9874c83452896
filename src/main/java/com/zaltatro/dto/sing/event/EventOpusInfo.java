/*
 * Holds one feed entry for an opus without the comment, praise and gift-sender lists. It keeps
 * ids, the opus, the posting player, counters, contact flags, live room fields and nested Fx and
 * KuGroup info. Only getEventPlayer supplies a default: when no player is set, it builds a
 * PlayerBase with an empty nickname, head image and auth text and keeps it in the field. All other
 * getters return fields as set, so unset objects and strings read as null and numbers as 0.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class EventOpusInfo {
    private long feedId;
    private OpusBaseInfo opusBaseInfo;
    private PlayerBase eventPlayer;
    /**
     * commentNum, praiseNum and sendGiftNum are plain counters stored as given; no list in this
     * class backs them.
     */
    private int commentNum;
    private boolean hasPraise;
    private boolean needHide;
    private int listenNum;
    private int sendGiftNum;
    private int praiseNum;
    private int isPhoneContact;
    private String phoneContactNickname;
    /**
     * Like isPhoneContact, an int whose values this class neither checks nor interprets.
     */
    private int phoneContactSource;
    private String albumURL;

    private int eventType;
    private int roomId;
    private String roomName;
    private String roomImg;
    /**
     * A long with no unit fixed by this class; it is 0 until set.
     */
    private long liveCreateTime;
    private String liveSongName;
    private int liveStatus;
    private int liveOnlineCount;
    /**
     * No default is created for either nested object, so callers must expect null when these were
     * never set.
     */
    private FxEventInfo fxEventInfo;
    private KuGroupEventInfo kuGroupEventInfo;

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    /**
     * The placeholder is stored in the field, so later calls return the same object and edits made
     * through it persist. A later setEventPlayer(null) leads to a fresh placeholder on the next
     * call.
     */
    public PlayerBase getEventPlayer() {
        if (eventPlayer == null) {
            eventPlayer = new PlayerBase();
            // Only these three fields get explicit empty strings. Any other PlayerBase field keeps
            // whatever its no-arg constructor leaves.
            eventPlayer.setNickname("");
            eventPlayer.setHeadImg("");
            eventPlayer.setAuthExplain("");
        }
        return eventPlayer;
    }

    public void setEventPlayer(PlayerBase eventPlayer) {
        this.eventPlayer = eventPlayer;
    }

    /**
     * Unlike getEventPlayer, this has no default and returns null when no opus was set.
     */
    public OpusBaseInfo getOpusBaseInfo() {
        return opusBaseInfo;
    }

    public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
        this.opusBaseInfo = opusBaseInfo;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getSendGiftNum() {
        return sendGiftNum;
    }

    public void setSendGiftNum(int sendGiftNum) {
        this.sendGiftNum = sendGiftNum;
    }

    public boolean isNeedHide() {
        return needHide;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public int getIsPhoneContact() {
        return isPhoneContact;
    }

    public String getPhoneContactNickname() {
        return phoneContactNickname;
    }

    public void setIsPhoneContact(int isPhoneContact) {
        this.isPhoneContact = isPhoneContact;
    }

    public void setPhoneContactNickname(String phoneContactNickname) {
        this.phoneContactNickname = phoneContactNickname;
    }

    public int getPhoneContactSource() {
        return phoneContactSource;
    }

    public void setPhoneContactSource(int phoneContactSource) {
        this.phoneContactSource = phoneContactSource;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public void setRoomImg(String roomImg) {
        this.roomImg = roomImg;
    }

    public long getLiveCreateTime() {
        return liveCreateTime;
    }

    public void setLiveCreateTime(long liveCreateTime) {
        this.liveCreateTime = liveCreateTime;
    }

    public String getLiveSongName() {
        return liveSongName;
    }

    public void setLiveSongName(String liveSongName) {
        this.liveSongName = liveSongName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveOnlineCount() {
        return liveOnlineCount;
    }

    public void setLiveOnlineCount(int liveOnlineCount) {
        this.liveOnlineCount = liveOnlineCount;
    }

    public FxEventInfo getFxEventInfo() {
        return fxEventInfo;
    }

    public void setFxEventInfo(FxEventInfo fxEventInfo) {
        this.fxEventInfo = fxEventInfo;
    }

    public KuGroupEventInfo getKuGroupEventInfo() {
        return kuGroupEventInfo;
    }

    public void setKuGroupEventInfo(KuGroupEventInfo kuGroupEventInfo) {
        this.kuGroupEventInfo = kuGroupEventInfo;
    }
}
