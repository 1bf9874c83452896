/*
 * Pairs one opus id with the viewer's praise state as a boolean and focus state as an int, as
 * listed in SOpusPraiseFocusStatus.
 */
package com.zaltatro.dto.sing.opus;

public class PraiseFocusInfo {
    private long opusId;
    private boolean hasPraise;
    private int isFocus;

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
}
