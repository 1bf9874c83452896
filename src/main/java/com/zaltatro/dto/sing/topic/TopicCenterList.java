/*
 * Wraps a list of TopicOpusInfo with an isFromCache flag, which stays false until setFromCache is
 * called. The list may be null.
 */
package com.zaltatro.dto.sing.topic;

import java.util.List;

public class TopicCenterList {
    private List<TopicOpusInfo> talkList;
    private boolean isFromCache;

    public List<TopicOpusInfo> getTalkList() {
        return talkList;
    }

    public void setTalkList(List<TopicOpusInfo> talkList) {
        this.talkList = talkList;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }
}
