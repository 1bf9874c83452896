/*
 * Pairs a feed id with the list of gift-sending players for that feed; both are stored and
 * returned as given.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class EventSendGiftInfo {
    private long feedId;
    private List<PlayerBase> sendGiftPlayer;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    /**
     * Unlike EventInfo.getSendGiftPlayer, this returns null when nothing was set.
     */
    public List<PlayerBase> getSendGiftPlayer() {
        return sendGiftPlayer;
    }

    public void setSendGiftPlayer(List<PlayerBase> sendGiftPlayer) {
        this.sendGiftPlayer = sendGiftPlayer;
    }
}
