/*
 * Holds one page of Song entries plus four int fields, pageCount, songPageNo, songPage and
 * allCount, all set from outside; RespSongKeyword and RespSongSinger each wrap one.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class SongPager {
    /**
     * None of the four ints is checked against the list or against each other, so a caller paging
     * through results must read them as delivered; each defaults to 0.
     */
    private int pageCount;
    private List<Song> song;
    private int songPageNo;
    private int songPage;
    private int allCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<Song> getSong() {
        return song;
    }

    public void setSong(List<Song> song) {
        this.song = song;
    }

    public int getSongPageNo() {
        return songPageNo;
    }

    public void setSongPageNo(int songPageNo) {
        this.songPageNo = songPageNo;
    }

    public int getSongPage() {
        return songPage;
    }

    public void setSongPage(int songPage) {
        this.songPage = songPage;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
