/*
 * Wraps a list of ShareTopic under talkList. The getter returns it as stored, possibly null.
 */
package com.zaltatro.dto.sing.topic;

import java.util.List;

public class ShareTopicList {
    private List<ShareTopic> talkList;

    public List<ShareTopic> getTalkList() {
        return talkList;
    }

    public void setTalkList(List<ShareTopic> talkList) {
        this.talkList = talkList;
    }
}
