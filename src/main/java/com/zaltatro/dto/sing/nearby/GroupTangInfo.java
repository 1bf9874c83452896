/*
 * Value holder for a tang record that also implements Song2, so the same object can be handed to
 * code expecting that type. Most members are plain accessors over location, counts, text and image
 * fields. The getKtvOpus* methods derive song fields from two nested objects: opusInfo supplies
 * the id, name and hash, and playerBase supplies the author id, nickname and head image. Each of
 * these returns 0 or null when its source object is null, so a record lacking opusInfo or
 * playerBase answers those calls without throwing.
 */
package com.zaltatro.dto.sing.nearby;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

public class GroupTangInfo implements Song2 {

    private long tangId;
    private String tangName;
    private double longitude;
    private double latitude;
    private String gaodeId;
    private PlayerBase playerBase;

    private int feedCount; //帖子数
    private int cycCount; //参与的人数
    private int listenNum; // 打榜歌曲的收听数
    /**
     * An int with no unit defined in this class; it is stored and returned unchanged.
     */
    private int distance;

    private String tangShuo;

    private String albumURL;

    private OpusBaseInfo opusInfo;
    /** Players and opus signed in to the group, and the group's cover picture. */
    private int signPlayerCount;
    /**
     * Like signPlayerCount, this has a getter but no setter in this class.
     */
    private int signOpusCount;
    private String tangImg;

    /**
     * With no setter here, signPlayerCount and signOpusCount keep 0 unless something assigns the
     * fields without going through a setter.
     */
    public int getSignPlayerCount() {
        return signPlayerCount;
    }

    public int getSignOpusCount() {
        return signOpusCount;
    }

    /**
     * Separate from albumURL; the two image fields are never read in place of each other.
     */
    public String getTangImg() {
        return tangImg;
    }

    public void setTangImg(String tangImg) {
        this.tangImg = tangImg;
    }

    public long getTangId() {
        return tangId;
    }

    public void setTangId(long tangId) {
        this.tangId = tangId;
    }

    public String getTangName() {
        return tangName;
    }

    public void setTangName(String tangName) {
        this.tangName = tangName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getGaodeId() {
        return gaodeId;
    }

    public void setGaodeId(String gaodeId) {
        this.gaodeId = gaodeId;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public int getCycCount() {
        return cycCount;
    }

    public void setCycCount(int cycCount) {
        this.cycCount = cycCount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTangShuo() {
        return tangShuo;
    }

    public void setTangShuo(String tangShuo) {
        this.tangShuo = tangShuo;
    }

    public OpusBaseInfo getOpusInfo() {
        return opusInfo;
    }

    public void setOpusInfo(OpusBaseInfo opusInfo) {
        this.opusInfo = opusInfo;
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

    @Override
    public long getKtvOpusId() {
        // Starts at 0, so a record without opusInfo reports opus id 0.
        long id = 0L;
        // Example: opusId 500, opusParentId 120, type 2 yields 120; the same ids with type 1, or
        // parent 0 with type 2, yield 500.
        if (opusInfo != null) {
            long opusId = opusInfo.getOpusId();
            // type 2 with a parent: use the parent opus id
            id = opusInfo.getOpusParentId() > 0L && opusInfo.getType() == 2 ? opusInfo.getOpusParentId() : opusId;
        }
        return id;
    }

    public int getKtvOpusAuthorId() {
        // Returns 0 without a playerBase; note this id is an int while getKtvOpusId returns a
        // long.
        return playerBase != null ? playerBase.getPlayerId() : 0;
    }

    public String getKtvOpusName() {
        // Unlike NearbyDynamicEntity, the string getters here fall back to null rather than an
        // empty string when the source object is missing, so callers must null-check.
        return opusInfo != null ? opusInfo.getOpusName() : null;
    }

    public String getKtvOpusAuthorName() {
        return playerBase != null ? playerBase.getNickname() : null;
    }

    public String getKtvOpusHash() {
        // Null when opusInfo is absent; otherwise whatever opusInfo holds, which may itself be
        // null.
        return opusInfo != null ? opusInfo.getOpusHash() : null;
    }

    public String getKtvOpusAuthorHeadUrl() {
        return playerBase != null ? playerBase.getHeadImg() : null;
    }

}
