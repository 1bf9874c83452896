/*
 * Holds one gift's name, URL string, a remaining count and a quantity, each behind a getter and
 * setter with no checks.
 */
package com.zaltatro.dto.sing.opus;

public class ShareGift{
    private String giftName;
    /**
     * Independent of giftNum: nothing here derives one from the other or keeps either at zero or
     * above.
     */
    private int surplusCount;
    private String giftUrl;
    private int giftNum;            //分享所得礼物数量

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
