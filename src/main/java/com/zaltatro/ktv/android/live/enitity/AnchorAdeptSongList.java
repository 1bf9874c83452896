/*
 * Holds a list of AnchorAdeptSong entries together with a single price.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.ArrayList;
import java.util.List;

public class AnchorAdeptSongList {

    /**
     * Starts as an empty ArrayList, so getSongList returns a non-null list unless setSongList is
     * given null.
     */
    private List<AnchorAdeptSong> songList = new ArrayList<AnchorAdeptSong>();
    private int price;

    public List<AnchorAdeptSong> getSongList() {
        return songList;
    }

    public void setSongList(List<AnchorAdeptSong> songList) {
        this.songList = songList;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
