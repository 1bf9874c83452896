/*
 * Static helpers that each build one album-related event from their arguments and post it on the
 * default EventBus. Callers never touch the bus or construct the events themselves.
 */
package com.zaltatro.ktv.android.events.album;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.zone.event.ZoneAlbumEvent;

import de.greenrobot.event.EventBus;

public class AlbumEventPoster {
    /**
     * Posts a new PlainEvent, which carries no payload of its own.
     */
    public static void postEmpty() {
        EventBus.getDefault().post(new PlainEvent());
    }

    public static void postZoneEvent(int action, int zoneId, String zoneName, ProtocolError error, int albumCount) {
        ZoneAlbumEvent event = new ZoneAlbumEvent(action, zoneId, zoneName, error, albumCount);
        EventBus.getDefault().post(event);
    }

    public static void postSelect(AlbumInfo albumInfo) {
        AlbumSelectEvent event = new AlbumSelectEvent(albumInfo);
        EventBus.getDefault().post(event);
    }

    public static void postUnselect(AlbumInfo albumInfo) {
        AlbumUnselectEvent event = new AlbumUnselectEvent(albumInfo);
        EventBus.getDefault().post(event);
    }
}
