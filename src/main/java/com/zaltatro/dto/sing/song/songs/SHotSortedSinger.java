/*
 * Holds singerMsg as a primitive byte array, which is stored and returned as the same reference
 * without copying.
 */
package com.zaltatro.dto.sing.song.songs;

public class SHotSortedSinger {

    private byte[] singerMsg;

    public byte[] getSingerMsg() {
        return singerMsg;
    }

    public void setSingerMsg(byte[] singerMsg) {
        this.singerMsg = singerMsg;
    }
}
