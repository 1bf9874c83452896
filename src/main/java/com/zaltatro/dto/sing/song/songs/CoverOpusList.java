/*
 * Holds a page of CoverOpus results with count, page and total numbers, an image string and an int
 * entrance flag; every value passes through unchanged, so the list and the string are null until
 * set.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

/**
 * 翻唱的作品列表
 */
public class CoverOpusList {
    /**
     * Returned by reference with no empty-list fallback, unlike the getter in RecOpusList.
     */
    private List<CoverOpus> recommendOpusList;
    private int count;
    private int page;
    /**
     * Public, unlike the other fields, so it can be written directly without setTotalOpusNum; both
     * routes store the same int.
     */
    public int totalOpusNum;
    private String guide2SingImg;
    private int showRankEntrance;

    public List<CoverOpus> getRecommendOpusList() {
        return recommendOpusList;
    }

    public void setRecommendOpusList(List<CoverOpus> recommendOpusList) {
        this.recommendOpusList = recommendOpusList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalOpusNum() {
        return totalOpusNum;
    }

    public void setTotalOpusNum(int totalOpusNum) {
        this.totalOpusNum = totalOpusNum;
    }

    public String getGuide2SingImg() {
        return guide2SingImg;
    }

    public void setGuide2SingImg(String guide2SingImg) {
        this.guide2SingImg = guide2SingImg;
    }

    public int getShowRankEntrance() {
        return showRankEntrance;
    }

    public void setShowRankEntrance(int showRankEntrance) {
        this.showRankEntrance = showRankEntrance;
    }
}
