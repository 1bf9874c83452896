/*
 * Holds a ChorusSong list and an int flag explicitly set to 0; the list is returned as stored and
 * is null until set.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class ChorusSongList {
	private List<ChorusSong> opusRank;
	private int isNext=0;

    public int getIsNext() {
        return isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public List<ChorusSong> getOpusRank() {
        return opusRank;
    }

    public void setOpusRank(List<ChorusSong> opusRank) {
        this.opusRank = opusRank;
    }

    
}
