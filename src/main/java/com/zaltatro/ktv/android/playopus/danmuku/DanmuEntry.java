/*
 * Holds the data for one on-screen comment: text, extra, content and author fields (player id,
 * nickname, headImg), a start and end time, an air time, and an int order used for sorting. String
 * fields start as empty strings, so the getters return non-null values until a setter is given
 * null.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

public class DanmuEntry implements Comparable {

    private String name = "";

    private long startTime;
    private long endTime;

    private String text = "", extra = "";

    public boolean selected = false;

    private String label = "";
    private int order;

    /**
     * Delegates to compareOrder. Because Comparable is used raw, an argument that is not a
     * DanmuEntry fails with ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object another) {
        return compareOrder((DanmuEntry) another);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Sorts ascending by order using plain subtraction: an order of 3 against 7 gives -4, so this
     * entry sorts first.
     */
    public int compareOrder(DanmuEntry entry) {
        return order - entry.order;
    }

    private int playerId;
    private String headImg = "";
    private String content = "";
    private int airTime;
    private String nickname = "";

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The play position (ms into the opus) the comment was made at. */
    public int getAirTime() {
        return airTime;
    }

    public void setAirTime(int airTime) {
        this.airTime = airTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
