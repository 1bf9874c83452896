/*
 * Holds the display data for one masked singer entry, namely an image string, a name and an int
 * id, with plain accessors and no checks.
 */
package com.zaltatro.dto.sing.match;

public class MaskedSinger {

    private String      maskedSingerImg             ;   // 歌声头像
    private String      maskedSingerName            ;   // 歌声名称
    /**
     * Defaults to 0 until set, because the class declares no constructor that fills it.
     */
    private int         maskedSingerId              ;   // 歌声ID

    public int getMaskedSingerId() {
        return maskedSingerId;
    }

    public void setMaskedSingerId(int maskedSingerId) {
        this.maskedSingerId = maskedSingerId;
    }

    public String getMaskedSingerImg() {
        return maskedSingerImg;
    }

    public void setMaskedSingerImg(String maskedSingerImg) {
        this.maskedSingerImg = maskedSingerImg;
    }

    public String getMaskedSingerName() {
        return maskedSingerName;
    }

    public void setMaskedSingerName(String maskedSingerName) {
        this.maskedSingerName = maskedSingerName;
    }
}
