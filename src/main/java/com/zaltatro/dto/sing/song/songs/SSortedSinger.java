/*
 * Holds singerMsg as a boxed Byte array, so elements can be null; it is stored and returned
 * without copying.
 */
package com.zaltatro.dto.sing.song.songs;

public class SSortedSinger {

    private Byte[] singerMsg;

    public Byte[] getSingerMsg() {
        return singerMsg;
    }

    public void setSingerMsg(Byte[] singerMsg) {
        this.singerMsg = singerMsg;
    }
}
