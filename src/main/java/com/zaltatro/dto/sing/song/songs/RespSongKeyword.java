/*
 * Wraps one SongPager, the same shape RespSongSinger holds; it is null until set.
 */
package com.zaltatro.dto.sing.song.songs;

public class RespSongKeyword {

    private SongPager songPager;

    public SongPager getSongPager() {
        return songPager;
    }

    public void setSongPager(SongPager songPager) {
        this.songPager = songPager;
    }
}
