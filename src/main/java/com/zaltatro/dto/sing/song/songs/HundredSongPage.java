/*
 * Wraps one list of HundredSongPageItem entries, each pairing a Song with its uploadCount; the
 * list is null until set.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class HundredSongPage {
    private List<HundredSongPageItem> hundredSong;

    public List<HundredSongPageItem> getHundredSong() {
        return hundredSong;
    }

    public void setHundredSong(List<HundredSongPageItem> hundredSong) {
        this.hundredSong = hundredSong;
    }
}
