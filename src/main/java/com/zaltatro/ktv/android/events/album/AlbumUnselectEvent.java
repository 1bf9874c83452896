/*
 * Event that wraps the album info passed to its constructor in a private field.
 */
package com.zaltatro.ktv.android.events.album;

import com.zaltatro.dto.sing.player.AlbumInfo;

public class AlbumUnselectEvent {
    private AlbumInfo albumInfo;

    public AlbumUnselectEvent(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }
}
