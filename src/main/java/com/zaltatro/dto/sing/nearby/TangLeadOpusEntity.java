/*
 * Holds one OpusBaseInfo together with a listen count, an album URL and an int isOpus field, all
 * read and written through plain accessors with no derived values.
 */
package com.zaltatro.dto.sing.nearby;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

/**
 * 唐的导唱信息
 */
public class TangLeadOpusEntity {

    private OpusBaseInfo opusInfo;
    private int listenNum;
    private String albumURL;
    /**
     * isOpus is kept as an int, not a boolean; this class gives no meaning to any of its values.
     */
    private int isOpus;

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

    public int getIsOpus() {
        return isOpus;
    }

    public void setIsOpus(int isOpus) {
        this.isOpus = isOpus;
    }
}
