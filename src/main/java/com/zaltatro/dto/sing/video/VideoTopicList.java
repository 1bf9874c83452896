/*
 * Wraps a list of video topics in the talkList field; the getter returns null until a list is set.
 */
package com.zaltatro.dto.sing.video;

import java.util.List;

public class VideoTopicList {
    private List<VideoTopicInfo> talkList;

    public List<VideoTopicInfo> getTalkList() {
        return this.talkList;
    }

    public void setTalkList(List<VideoTopicInfo> talkList) {
        this.talkList = talkList;
    }
}
