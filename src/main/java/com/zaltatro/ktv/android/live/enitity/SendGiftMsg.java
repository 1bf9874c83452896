package com.zaltatro.ktv.android.live.enitity;

/**
 * Gift chat message: the gift count, the gift image URL and its text, added to the fields from
 * BaseChatMsg.
 */
public class SendGiftMsg extends BaseChatMsg {

    private int giftNum;

    private String giftUrl;

    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
