/*
 * Groups a show type, a focus time, an EventPlayer and a FollowingSingOpusBaseInfo, which carries
 * an opus id, name and creation time. All four fields are plain stored values with no defaults or
 * checks.
 */
package com.zaltatro.dto.sing.event;

public class FllowingSingEventInfo {
    /**
     * An int whose values are not interpreted here; it is 0 until set.
     */
    private int showType ;
    private long focusTime;
    private EventPlayer eventPlayer;
    private FollowingSingOpusBaseInfo followingSingOpusBaseInfo;

    /**
     * Returns null until setEventPlayer is called, because no default is created.
     */
    public EventPlayer getEventPlayer() {
        return eventPlayer;
    }

    public void setEventPlayer(EventPlayer eventPlayer) {
        this.eventPlayer = eventPlayer;
    }

    public FollowingSingOpusBaseInfo getFollowingSingOpusBaseInfo() {
        return followingSingOpusBaseInfo;
    }

    public void setFollowingSingOpusBaseInfo(FollowingSingOpusBaseInfo followingSingOpusBaseInfo) {
        this.followingSingOpusBaseInfo = followingSingOpusBaseInfo;
    }

    public int getShowType() {
        return showType;
    }

    public long getFocusTime() {
        return focusTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setFocusTime(long focusTime) {
        this.focusTime = focusTime;
    }
}
