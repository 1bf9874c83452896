/*
 * Wraps a list of StarEventInfo entries and reports its size through CollectionUtils.getSize.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class SStarEvent {

    private List<StarEventInfo> starEvent;

    public List<StarEventInfo> getStarEvent() {
        return starEvent;
    }

    public void setStarEvent(List<StarEventInfo> starEvent) {
        this.starEvent = starEvent;
    }

    /**
     * Computed from the stored list on each call, so it follows any later setStarEvent.
     */
    public int getStarEventCount() {
        return CollectionUtils.getSize(starEvent);
    }
}
