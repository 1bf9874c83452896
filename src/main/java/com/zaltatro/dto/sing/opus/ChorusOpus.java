/*
 * Holds one page of a chorus-work list: the total count, a next-page flag where 1 means more pages
 * and 0 means none, and the list of ChorusOpusInfo items on this page.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

/**
 * 合唱作品列表
 */
public class ChorusOpus {
    
    
    /**
     * 总数
     */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 是否有下一页 1有，0没有
     */
    private int isNext;

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    /**
     * The accessors use the singular name getOpusInfo and setOpusInfo while the field is
     * opusInfos; the list stays null until set.
     */
    private List<ChorusOpusInfo> opusInfos;

    public List<ChorusOpusInfo> getOpusInfo() {
        return opusInfos;
    }

    public void setOpusInfo(List<ChorusOpusInfo> opusInfos) {
        this.opusInfos = opusInfos;
    }
    
}
