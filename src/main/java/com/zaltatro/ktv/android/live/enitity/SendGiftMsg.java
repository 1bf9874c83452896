/*
 * Chat message model that extends BaseChatMsg with gift details (count, URL, name and content
 * text) and the receiver's id, nickname and image. Sender details are not stored here: the sender
 * getters return the player id, nickname and head image that BaseChatMsg already holds, so
 * changing those base values also changes what the sender getters report.
 */
package com.zaltatro.ktv.android.live.enitity;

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

    /**
     * Receiver values are kept in their own fields because the base message values describe the
     * sender.
     */
    private String giftName;
    private int receiveId;
    private String receiveNickname;
    private String receiveImg;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /** The sender is the player of the message. */
    public int getSenderId() {
        return getPlayerId();
    }

    /**
     * Returns the same value as getNickname; there is no separate sender setter.
     */
    public String getSenderNickname() {
        return getNickname();
    }

    public String getSenderHeadImg() {
        return getHeadImg();
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveNickname() {
        return receiveNickname;
    }

    public void setReceiveNickname(String receiveNickname) {
        this.receiveNickname = receiveNickname;
    }

    public String getReceiveImg() {
        return receiveImg;
    }

    public void setReceiveImg(String receiveImg) {
        this.receiveImg = receiveImg;
    }
}
