/*
 * Holds a list of StarChorusInfo entries with an int isNext flag; both are set from outside and
 * read back unchanged, and isNext defaults to 0.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class StarChorusSong {

    private int isNext;
    private List<StarChorusInfo> starChorusSongs;

    public int getIsNext() {
        return isNext;
    }

    public List<StarChorusInfo> getStarChorusSongs() {
        return starChorusSongs;
    }

    public void setStarChorusSongs(List<StarChorusInfo> starChorusSongs) {
        this.starChorusSongs = starChorusSongs;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }
}
