/*
 * Groups one original ChorusOpusInfo with a list of related ChorusOpusInfo entries and an int
 * paging flag; each field stays null or 0 until its setter runs.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class RelevantChorusOpus {
    /**
     * 是否有下一页
     */
    private int isNext;
    /**
     * 原唱作品的作品信息
     */
    private ChorusOpusInfo opusInfo;
    /**
     * 合唱歌曲作品的作品信息
     */
    private List<ChorusOpusInfo> opusInfos;

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public ChorusOpusInfo getOpusInfo() {
        return opusInfo;
    }

    public void setOpusInfo(ChorusOpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

    public List<ChorusOpusInfo> getOpusInfos() {
        return opusInfos;
    }

    public void setOpusInfos(List<ChorusOpusInfo> opusInfos) {
        this.opusInfos = opusInfos;
    }
}
