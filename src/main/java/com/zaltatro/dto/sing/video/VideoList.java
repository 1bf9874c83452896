/*
 * Holds one page of video results: a total count, an int next-page flag, the video entries and one
 * attached topic, all through plain getters and setters.
 */
package com.zaltatro.dto.sing.video;

import com.zaltatro.dto.sing.event.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoList {
    private int videoCount;
    private int isNext;
    private List<VideoInfo> videoList;
    private VideoTopicInfo videoTalk;

    /**
     * Never returns null. With no list set, it returns a fresh empty list that is not stored, so
     * anything added to it is lost. A stored list whose only entry is null is cleared in place, so
     * callers and the stored field both see it as empty.
     */
    public List<VideoInfo> getVideoList() {
        if (this.videoList == null) {
            return new ArrayList<>();
        } else if (this.videoList.size() == 1 && this.videoList.get(0) == null) {
            this.videoList.clear();
        }
        return this.videoList;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    public int getIsNext() {
        return this.isNext;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public int getVideoCount() {
        return this.videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public VideoTopicInfo getVideoTalk() {
        return this.videoTalk;
    }

    public void setVideoTalk(VideoTopicInfo videoTalk) {
        this.videoTalk = videoTalk;
    }
}
