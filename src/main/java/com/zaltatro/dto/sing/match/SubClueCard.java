/*
 * Describes one clue card as plain fields: an id, an image string, content text, a showWeight, a
 * start and end play time, a count, a composeClueCardId and a type code. Every value is held
 * exactly as given, and no method in the class derives, validates or combines any of them.
 */
package com.zaltatro.dto.sing.match;

public class SubClueCard {

    private int clueCardId;

    private String clueCardImg;

    private String clueCardContent;

    /**
     * Stored only; nothing in this class sorts or picks cards by this weight.
     */
    private int showWeight;

    /**
     * Separate ints with no unit stated here; the class stores them without relating the start to
     * the end.
     */
    private int playTimeStart;

    private int playTimeEnd;

    private int clueCardNum;

    private int composeClueCardId;

    /**
     * An int type code whose values this class does not interpret.
     */
    private int clueCardType;

    public int getClueCardId() {
        return clueCardId;
    }

    public void setClueCardId(int clueCardId) {
        this.clueCardId = clueCardId;
    }

    public String getClueCardImg() {
        return clueCardImg;
    }

    public void setClueCardImg(String clueCardImg) {
        this.clueCardImg = clueCardImg;
    }

    public String getClueCardContent() {
        return clueCardContent;
    }

    public void setClueCardContent(String clueCardContent) {
        this.clueCardContent = clueCardContent;
    }

    public int getShowWeight() {
        return showWeight;
    }

    public void setShowWeight(int showWeight) {
        this.showWeight = showWeight;
    }

    public int getPlayTimeStart() {
        return playTimeStart;
    }

    public void setPlayTimeStart(int playTimeStart) {
        this.playTimeStart = playTimeStart;
    }

    public int getPlayTimeEnd() {
        return playTimeEnd;
    }

    public void setPlayTimeEnd(int playTimeEnd) {
        this.playTimeEnd = playTimeEnd;
    }

    public int getClueCardNum() {
        return clueCardNum;
    }

    public void setClueCardNum(int clueCardNum) {
        this.clueCardNum = clueCardNum;
    }

    public int getComposeClueCardId() {
        return composeClueCardId;
    }

    public void setComposeClueCardId(int composeClueCardId) {
        this.composeClueCardId = composeClueCardId;
    }

    public int getClueCardType() {
        return this.clueCardType;
    }

    public void setClueCardType(int clueCardType) {
        this.clueCardType = clueCardType;
    }
}
