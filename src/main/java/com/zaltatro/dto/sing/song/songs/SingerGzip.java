/*
 * Holds singerMsg as a boxed Byte array, the same field shape as SSortedSinger, with plain
 * accessors and no copying.
 */
package com.zaltatro.dto.sing.song.songs;

public class SingerGzip {
    private Byte[] singerMsg;

    public Byte[] getSingerMsg() {
        return singerMsg;
    }

    public void setSingerMsg(Byte[] singerMsg) {
        this.singerMsg = singerMsg;
    }
}
