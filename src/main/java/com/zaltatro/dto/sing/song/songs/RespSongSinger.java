/*
 * Wraps one SongPager, the same shape RespSongKeyword holds; the pager stays null until set.
 */
package com.zaltatro.dto.sing.song.songs;

public class RespSongSinger {

    private SongPager songPager;

    public SongPager getSongPager() {
        return songPager;
    }

    public void setSongPager(SongPager songPager) {
        this.songPager = songPager;
    }
}
