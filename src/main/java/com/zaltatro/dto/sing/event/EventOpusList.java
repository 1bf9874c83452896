/*
 * Wraps a list of EventOpusInfo entries; the getter returns the stored list, which stays null
 * until set.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class EventOpusList {
    private List<EventOpusInfo> eventOpusInfo;

    public List<EventOpusInfo> getEventOpusInfo() {
        return eventOpusInfo;
    }

    public void setEventOpusInfo(List<EventOpusInfo> eventOpusInfo) {
        this.eventOpusInfo = eventOpusInfo;
    }
}
