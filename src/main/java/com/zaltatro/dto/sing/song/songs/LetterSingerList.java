/*
 * Wraps a single list of LetterSinger entries, the same element type HotSingerList carries in its
 * second field; it is null until set.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class LetterSingerList {

    private List<LetterSinger> letterSingerList;

    public List<LetterSinger> getLetterSingerList() {
        return letterSingerList;
    }

    public void setLetterSingerList(List<LetterSinger> letterSingerList) {
        this.letterSingerList = letterSingerList;
    }
}
