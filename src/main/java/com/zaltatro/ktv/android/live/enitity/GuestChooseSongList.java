/*
 * Holds an ArrayList of GuestChooseSong entries; unlike AnchorAdeptSongList, the list starts null
 * until setSongList is called.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.ArrayList;

public class GuestChooseSongList {

    private ArrayList<GuestChooseSong> songList;

    public ArrayList<GuestChooseSong> getSongList() {
        return songList;
    }

    public void setSongList(ArrayList<GuestChooseSong> songList) {
        this.songList = songList;
    }
}
