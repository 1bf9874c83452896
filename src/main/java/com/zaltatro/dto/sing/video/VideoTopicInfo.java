/*
 * Carries one video topic through plain getters and setters with no checks. It holds an id, title,
 * image, introduction text and creator, the video and listen counts, a list of the topic's videos,
 * and two ints named lastOffset and lastPosition. Unset ints read as 0, and unset strings and the
 * list read as null.
 */
package com.zaltatro.dto.sing.video;

import com.zaltatro.dto.sing.event.VideoInfo;

import java.util.List;

public class VideoTopicInfo {
    private int talkId;
    private String talkTitle;
    private String talkImg;
    private String talkIntroduction;
    private int videoNum;
    private int listenNum;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through getVideoList.
     */
    private List<VideoInfo> videoList;
    private String talkCreator;
    private int lastOffset;
    private int lastPosition;

    public int getTalkId() {
        return this.talkId;
    }

    public void setTalkId(int talkId) {
        this.talkId = talkId;
    }

    public String getTalkTitle() {
        return this.talkTitle;
    }

    public void setTalkTitle(String talkTitle) {
        this.talkTitle = talkTitle;
    }

    public String getTalkImg() {
        return this.talkImg;
    }

    public void setTalkImg(String talkImg) {
        this.talkImg = talkImg;
    }

    public String getTalkIntroduction() {
        return this.talkIntroduction;
    }

    public void setTalkIntroduction(String talkIntroduction) {
        this.talkIntroduction = talkIntroduction;
    }

    public int getVideoNum() {
        return this.videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getListenNum() {
        return this.listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    /**
     * Unlike VideoList.getVideoList, this returns null when no list was set and does not strip a
     * lone null entry.
     */
    public List<VideoInfo> getVideoList() {
        return this.videoList;
    }

    public String getTalkCreator() {
        return this.talkCreator;
    }

    public void setTalkCreator(String talkCreator) {
        this.talkCreator = talkCreator;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    public int getLastOffset() {
        return this.lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public int getLastPosition() {
        return this.lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }
}
