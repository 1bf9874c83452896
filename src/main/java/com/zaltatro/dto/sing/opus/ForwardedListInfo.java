/*
 * Wraps the list of forwarded works under the name eventInfo; the list is null until setEventInfo
 * is called.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

/**
 * 已转发作品列表信息bean类
 * 
 */
public class ForwardedListInfo {
    public List<ForwardedOpusInfo> getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(List<ForwardedOpusInfo> eventInfo) {
        this.eventInfo = eventInfo;
    }

    private List<ForwardedOpusInfo> eventInfo;
}
