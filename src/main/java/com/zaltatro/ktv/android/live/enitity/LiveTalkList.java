/*
 * Wraps a list of LiveTalk entries; the getter returns null if no list was set.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

public class LiveTalkList {

    private List<LiveTalk> talkList;

    public List<LiveTalk> getTalkList() {
        return talkList;
    }

    public void setTalkList(List<LiveTalk> talkList) {
        this.talkList = talkList;
    }
}
