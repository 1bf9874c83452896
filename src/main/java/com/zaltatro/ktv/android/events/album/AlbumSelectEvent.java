/*
 * Event that wraps the album info passed to its constructor in a private field.
 */
package com.zaltatro.ktv.android.events.album;

import com.zaltatro.dto.sing.player.AlbumInfo;

public class AlbumSelectEvent {
    private AlbumInfo albumInfo;

    public AlbumSelectEvent(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }
}
