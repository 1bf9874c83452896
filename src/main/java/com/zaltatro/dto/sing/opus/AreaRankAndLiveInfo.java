/*
 * Plain mutable holder of eight fields, each with a getter and setter and no logic; nothing is
 * validated or defaulted, so int fields read 0 and string fields read null until set.
 */
package com.zaltatro.dto.sing.opus;

/**
 * 同区排行榜和直播间信息
 */
public class AreaRankAndLiveInfo {

    private int playerId;
    private String headimg;
    private int songId;
    private int cityCode;
    /**
     * Returned exactly as stored; unlike some holders in this package, the getter does not turn
     * null into an empty string.
     */
    private String roomContext;
    /**
     * A bare int with no range check; nothing here keeps it consistent with rankText, so the two
     * are set separately.
     */
    private int rankType;
    private String rankText;
    /**
     * Reads 0 when never set, and the class cannot tell that apart from a real room id of 0.
     */
    private int roomId;

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getRoomContext() {
        return roomContext;
    }

    public void setRoomContext(String roomContext) {
        this.roomContext = roomContext;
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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
