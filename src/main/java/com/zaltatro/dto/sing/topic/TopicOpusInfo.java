/*
 * Describes one talk topic: title, image, int id, opus and listen counts, an introduction and a
 * list of ZoneHomeOpusInfo. The fields are independent. opusNum is stored as given and is not
 * derived from opusList's size, so the two can differ.
 */
package com.zaltatro.dto.sing.topic;

import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;

import java.util.List;

public class TopicOpusInfo {
    private String talkTitle;
    private String talkImg;
    private int talkId;
    private int opusNum;
    /**
     * listenNum is an int here, while SearchOpusEntity keeps its listenNum as a long, so large
     * counts from there do not fit here.
     */
    private int listenNum;
    private String talkIntroduction;
    private List<ZoneHomeOpusInfo> opusList;

    public String getTalkIntroduction() {
        return talkIntroduction;
    }

    public void setTalkIntroduction(String talkIntroduction) {
        this.talkIntroduction = talkIntroduction;
    }

    public String getTalkImg() {
        return talkImg;
    }

    public void setTalkImg(String talkImg) {
        this.talkImg = talkImg;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public int getTalkId() {
        return talkId;
    }

    public void setTalkId(int talkId) {
        this.talkId = talkId;
    }

    public String getTalkTitle() {
        return talkTitle;
    }

    public void setTalkTitle(String talkTitle) {
        this.talkTitle = talkTitle;
    }

    public int getOpusNum() {
        return opusNum;
    }

    public void setOpusNum(int opusNum) {
        this.opusNum = opusNum;
    }

    /**
     * Returns the stored list or null, with no empty-list default.
     */
    public List<ZoneHomeOpusInfo> getOpusList() {
        return opusList;
    }

    public void setOpusList(List<ZoneHomeOpusInfo> opusList) {
        this.opusList = opusList;
    }
}
