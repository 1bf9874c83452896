/*
 * Holds one page of Singer entries with two int paging fields, singerPageNo and singerPage, in the
 * same shape as RecordPager and SongPager.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class SingerPager {

    private List<Singer> singer;
    /**
     * No check ties either int to the list size; both default to 0.
     */
    private int singerPageNo;
    private int singerPage;

    public List<Singer> getSinger() {
        return singer;
    }

    public void setSinger(List<Singer> singer) {
        this.singer = singer;
    }

    public int getSingerPageNo() {
        return singerPageNo;
    }

    public void setSingerPageNo(int singerPageNo) {
        this.singerPageNo = singerPageNo;
    }

    public int getSingerPage() {
        return singerPage;
    }

    public void setSingerPage(int singerPage) {
        this.singerPage = singerPage;
    }
}
