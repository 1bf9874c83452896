/*
 * Describes one feed item that may be an opus post or a live-room event, and implements Song2 so
 * it can be passed where that type is expected. Opus data sits in opusBaseInfo and the nested
 * GroupTangInfo tang, while the room and live fields plus livePlayer carry the live side. Nothing
 * in the class ties which group is filled to eventType. The getKtvOpus* methods read only
 * opusBaseInfo and its player, delegating the id to opusBaseInfo.getKtvOpusId(), and fall back to
 * 0 or an empty string when either object is null.
 */
package com.zaltatro.dto.sing.nearby;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

import java.util.List;

/**
 * 动态信息
 */
public class NearbyDynamicEntity implements Song2 {

    /**
     * Sole source for every getKtvOpus* result; when it is null those methods return 0 or an empty
     * string.
     */
    private OpusBaseInfo opusBaseInfo;
    /**
     * Kept as raw ints; no getter here turns isTang or isTop into a boolean, unlike
     * NearbyTangInfo.isOwner.
     */
    private int isTang;
    private int isTop;
    private String albumURL;
    private int distance;
    private long feedId;
    /**
     * Exposed as isHasPraise, the accessor name JavaBean-style tools derive for a boolean property
     * called hasPraise.
     */
    private boolean hasPraise;
    private int listenNum;
    private int praiseNum;
    private int commentNum;
    /**
     * Kept as a String with no parsing or format applied in this class.
     */
    private String insertTime;
    private String tangOwner;
    /**
     * A full GroupTangInfo, which itself implements Song2; its opus data is separate from
     * opusBaseInfo and is never consulted by this class's getKtvOpus* methods.
     */
    private GroupTangInfo tang;
    /**
     * Stored independently of sendGiftPlayer; nothing here keeps it equal to that list's size.
     */
    private int sendGiftNum;

    /**
     * Null until set; the list is stored and returned by reference.
     */
    private List<PlayerBase> sendGiftPlayer;

    /**
     * 动态类型(0作品/1直播)
     */
    private int eventType;

    /**
     * 直播相关字段
     */
    private int roomId;
    private String roomName;
    private String roomImg;

    /**
     * A long, unlike the String insertTime; no unit or format is fixed by this class.
     */
    private long liveCreateTime;
    private String liveSongName;
    private int liveStatus;

    /**
     * Separate from opusBaseInfo's player, so the getKtvOpusAuthor* methods never reflect it, even
     * for a live event.
     */
    private PlayerBase livePlayer;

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

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public GroupTangInfo getTang() {
        return tang;
    }

    public void setTang(GroupTangInfo tang) {
        this.tang = tang;
    }

    public String getTangOwner() {
        return tangOwner;
    }

    public void setTangOwner(String tangOwner) {
        this.tangOwner = tangOwner;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getIsTang() {
        return isTang;
    }

    public void setIsTang(int isTang) {
        this.isTang = isTang;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getSendGiftNum() {
        return sendGiftNum;
    }

    public void setSendGiftNum(int sendGiftNum) {
        this.sendGiftNum = sendGiftNum;
    }

    public List<PlayerBase> getSendGiftPlayer() {
        return sendGiftPlayer;
    }

    public void setSendGiftPlayer(List<PlayerBase> sendGiftPlayer) {
        this.sendGiftPlayer = sendGiftPlayer;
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

    public PlayerBase getLivePlayer() {
        return livePlayer;
    }

    public void setLivePlayer(PlayerBase livePlayer) {
        this.livePlayer = livePlayer;
    }

    @Override
    public long getKtvOpusId() {
        // Delegates to OpusBaseInfo's own getKtvOpusId, whereas GroupTangInfo works out the
        // parent-id choice itself.
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusId() : 0;
    }

    public int getKtvOpusAuthorId() {
        // Needs both opusBaseInfo and its player to be non-null; if either is null the result is
        // 0.
        return opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getPlayerId() : 0;
    }

    public String getKtvOpusName() {
        // Falls back to an empty string instead of null, but an opusBaseInfo whose name is null
        // still passes null through.
        return opusBaseInfo != null ? opusBaseInfo.getOpusName() : "";
    }

    public String getKtvOpusAuthorName() {
        // Same two-level null check as getKtvOpusAuthorId, with an empty string as the fallback.
        return opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getNickname() : "";
    }

    public String getKtvOpusHash() {
        return opusBaseInfo != null ? opusBaseInfo.getOpusHash() : "";
    }

    public String getKtvOpusAuthorHeadUrl() {
        return opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getHeadImg() : "";
    }

}
