/*
 * Pairs a list of NextTimeSongMenu entries with a String array compTime; both start null and are
 * stored as the references passed in.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class NextTimeSongMenuList {

    private List<NextTimeSongMenu> songList;

    private String[] compTime;

    public List<NextTimeSongMenu> getSongList() {
        return songList;
    }

    public void setSongList(List<NextTimeSongMenu> songList) {
        this.songList = songList;
    }

    public String[] getCompTime() {
        return compTime;
    }

    public void setCompTime(String[] compTime) {
        this.compTime = compTime;
    }
}
