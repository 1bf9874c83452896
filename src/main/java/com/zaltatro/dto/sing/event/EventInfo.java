/*
 * Carries one feed entry for an opus: the opus, the posting player, counters, the gift, praise and
 * comment lists, contact flags, live room fields and nested FxEventInfo and KuGroupEventInfo
 * objects. The three list getters create and store an empty ArrayList when the field is null. The
 * count methods read the fields directly and report 0 without creating anything. getLastCommentId
 * combines the two: it checks the count first and only then reads the list.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;
import java.util.List;

public class EventInfo {
    private long feedId;
    private OpusBaseInfo opusBaseInfo;
    private PlayerBase eventPlayer;
    /**
     * commentNum, praiseNum and sendGiftNum are set on their own; nothing here keeps them equal to
     * the sizes of commentList, praisePlayer or sendGiftPlayer.
     */
    private int commentNum;
    private boolean hasPraise;
    private boolean needHide;
    private int listenNum;
    /**
     * Stays null until a setter or getSendGiftPlayer assigns it; the getter replaces null with a
     * new empty list.
     */
    private List<PlayerBase> sendGiftPlayer;
    private int sendGiftNum;
    private int giftNum;
    private int rankType;
    private String rankText;
    private String cityCode;
    private List<PlayerBase> praisePlayer;
    private List<CommentData> commentList;
    private int praiseNum;
    /**
     * An int rather than a boolean; this class does not check which values are stored.
     */
    private int isPhoneContact;
    private String phoneContactNickname;
    private boolean hasMoreComment;
    private int phoneContactSource;
    private String albumURL;
    private int eventType;
    private int roomId;
    private String roomName;
    private String roomImg;
    private long liveCreateTime;
    private String liveSongName;
    private int liveStatus;
    private int liveOnlineCount;
    /**
     * The nested objects get no lazy default, unlike the lists, so their getters return null until
     * set.
     */
    private FxEventInfo fxEventInfo;
    private KuGroupEventInfo kuGroupEventInfo;

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public PlayerBase getEventPlayer() {
        return eventPlayer;
    }

    public void setEventPlayer(PlayerBase eventPlayer) {
        this.eventPlayer = eventPlayer;
    }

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

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    /**
     * Returns the stored list itself, not a copy, so players added through it change this object.
     * A null stored by setSendGiftPlayer is swapped for a new empty list on the next call.
     */
    public List<PlayerBase> getSendGiftPlayer() {
        if (sendGiftPlayer == null)
            sendGiftPlayer = new ArrayList<>();
        return sendGiftPlayer;
    }

    public void setSendGiftPlayer(List<PlayerBase> sendGiftPlayer) {
        this.sendGiftPlayer = sendGiftPlayer;
    }

    public int getSendGiftNum() {
        return sendGiftNum;
    }

    public void setSendGiftNum(int sendGiftNum) {
        this.sendGiftNum = sendGiftNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Same lazy rule as the other list getters: the first call on a null field stores an empty
     * ArrayList, and later calls return that same list.
     */
    public List<CommentData> getCommentList() {
        if (commentList == null)
            commentList = new ArrayList<>();
        return commentList;
    }

    /**
     * Returns the commentId of the last comment in the list. With three comments the count is 3,
     * so get(2) supplies the id. With a null or empty list the count is 0 and 0 is returned, and
     * no list is allocated.
     */
    public long getLastCommentId() {
        int count = getCommentListCount();
        if (count <= 0){
            return 0;
        }
        // The getter cannot allocate here, because a count above 0 means the field is already
        // non-null.
        return getCommentList().get(count - 1).getCommentId();
    }

    /**
     * Stores the reference as given, null included; a null is turned into an empty list only when
     * getCommentList is next called.
     */
    public void setCommentList(List<CommentData> commentList) {
        this.commentList = commentList;
    }

    public List<PlayerBase> getPraisePlayer() {
        if (praisePlayer == null)
            praisePlayer = new ArrayList<>();
        return praisePlayer;
    }

    public void setPraisePlayer(List<PlayerBase> praisePlayer) {
        this.praisePlayer = praisePlayer;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isNeedHide() {
        return needHide;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    /**
     * Reads the field instead of calling getCommentList, so asking for the count leaves a null
     * list null and returns 0.
     */
    public int getCommentListCount() {
        return commentList != null ? commentList.size() : 0;
    }

    /**
     * Mirrors getCommentListCount for praisePlayer: a null field gives 0 and is not replaced.
     */
    public int getPraisePlayerCount() {
        return praisePlayer != null ? praisePlayer.size() : 0;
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

    public boolean isHasMoreComment() {
        return hasMoreComment;
    }

    public void setHasMoreComment(boolean hasMoreComment) {
        this.hasMoreComment = hasMoreComment;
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

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getRankText() {
        return rankText;
    }

    public void setRankText(String rankText) {
        this.rankText = rankText;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
