/*
 * Holds ticket purchase details read and written through getters and setters: a kb value, a price,
 * an allowed purchase count and a download-guide flag.
 */
package com.zaltatro.dto.sing.ads;

public class TicketInfo {
    private int kb;
    /**
     * The price is a long while the other numbers are ints, so it can hold values beyond the int
     * range.
     */
    private long price;
    private int allowBuyNum;
    private boolean guideDownload;


    public int getKb() {
        return kb;
    }

    public void setKb(int kb) {
        this.kb = kb;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getAllowBuyNum() {
        return allowBuyNum;
    }

    public void setAllowBuyNum(int allowBuyNum) {
        this.allowBuyNum = allowBuyNum;
    }

    public boolean isGuideDownload() {
        return guideDownload;
    }

    public void setGuideDownload(boolean guideDownload) {
        this.guideDownload = guideDownload;
    }
}
