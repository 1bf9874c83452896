/*
 * Holds a song list with a long lastRequestTime stamp, and offers a factory for an instance whose
 * list is empty instead of null.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongList {

    private long lastRequestTime;
    private List<Song> songList;

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public List<Song> getSongList() {
        return songList;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    /**
     * Callers can iterate the result at once without a null check; lastRequestTime stays 0.
     */
    public static RecommendSongList getEmptyInstance() {
        RecommendSongList list = new RecommendSongList();
        list.songList = new ArrayList<>();
        return list;
    }
}
