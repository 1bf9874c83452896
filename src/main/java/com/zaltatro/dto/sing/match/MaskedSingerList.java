/*
 * Wraps a list of MaskedSinger entries. The list is null until it is set and is returned by
 * reference, so caller edits change this object.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class MaskedSingerList {

    private List<MaskedSinger>  maskedSingerList;  // 面具歌手列表

    public List<MaskedSinger> getMaskedSingerList() {
        return maskedSingerList;
    }

    public void setMaskedSingerList(List<MaskedSinger> maskedSingerList) {
        this.maskedSingerList = maskedSingerList;
    }
}
