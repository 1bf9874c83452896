/*
 * Pairs a SongPitchList with two int settings, offset and pitch_from_type, through plain
 * accessors. The list is held by reference and is null until set, and both ints read 0 until set.
 */
package com.zaltatro.dto.sing.song.songs;

import com.zaltatro.dto.sing.song.newsongs.SongPitchList;

public class SongPitchV2 {
    private int offset;
    private int pitch_from_type;
    private SongPitchList songPitchList;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPitch_from_type() {
        return pitch_from_type;
    }

    public void setPitch_from_type(int pitch_from_type) {
        this.pitch_from_type = pitch_from_type;
    }

    public SongPitchList getSongPitchList() {
        return songPitchList;
    }

    public void setSongPitchList(SongPitchList songPitchList) {
        this.songPitchList = songPitchList;
    }
}
