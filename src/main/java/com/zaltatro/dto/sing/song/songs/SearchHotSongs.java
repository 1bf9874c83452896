/*
 * Holds a list of HotSong entries, each wrapping one song string, plus an int count that nothing
 * here keeps in step with the list size.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索，读取到的歌曲内容
 */
public class SearchHotSongs {

    public class HotSong {
        String song;

        public String getSong() {
            return song;
        }

        public void setSong(String song) {
            this.song = song;
        }
    }

    /**
     * Starts as an empty list, so a fresh instance can be iterated at once; only setSongList can
     * make it null.
     */
    List<HotSong> songList = new ArrayList<>();
    int count = 0;

    public List<HotSong> getSongList() {
        return songList;
    }

    public void setSongList(List<HotSong> songList) {
        this.songList = songList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
