/*
 * Pairs a forwarded work's OpusBaseInfo with its play count and album image URL, and implements
 * Song2 by reading through that base info. Each Song2 getter first checks that the base info is
 * present and falls back to 0 or "" when it is not. The author getters also check the base info's
 * player before reading its id, nickname or head image.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.ktv.android.song.entity.Song2;

public class ForwardedOpusInfo  implements Song2 {

    /**
     * 作品基本信息
     */
    private OpusBaseInfo opusBaseInfo; 
    /**
     * 播放量
     */
    private int listenNum;
    
    /**
     * 专辑图片
     */
    private String albumnURL;

    public OpusBaseInfo getOpusBaseInfo() {
        return opusBaseInfo;
    }

    public int getListenNum() {
        return listenNum;
    }

    public String getAlbumnURL() {
        return albumnURL;
    }

    public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
        this.opusBaseInfo = opusBaseInfo;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public void setAlbumnURL(String albumnURL) {
        this.albumnURL = albumnURL;
    }
    @Override
    public long getKtvOpusId() {
        // Delegates to the base info's own getKtvOpusId, so the id comes from that class's
        // mapping; 0 when no base info is set.
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusId() : 0;
    }

    public int getKtvOpusAuthorId() {
        // Both checks are made before getPlayer() is dereferenced; either one missing gives 0.
        return opusBaseInfo != null  && opusBaseInfo.getPlayer()!= null  ? opusBaseInfo.getPlayer().getPlayerId() : 0;
    }

    public String getKtvOpusName() {
        return  opusBaseInfo != null ? opusBaseInfo.getOpusName() : "";
    }

    public String getKtvOpusAuthorName() {
        return  opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getNickname() : "";
    }

    public String getKtvOpusHash() {
        // When base info is present, whatever its getOpusHash returns is passed through unchanged.
        return  opusBaseInfo != null ? opusBaseInfo.getOpusHash() : "";
    }

    public String getKtvOpusAuthorHeadUrl() {
        return opusBaseInfo != null && opusBaseInfo.getPlayer() != null ? opusBaseInfo.getPlayer().getHeadImg() : "";
    }
    
}
