/*
 * Event that carries a list of AlbumItem objects to subscribers in its public albums field.
 */
package com.zaltatro.ktv.android.share.event;

import com.zaltatro.ktv.android.album.entity.AlbumItem;
import com.zaltatro.ktv.android.common.event.BaseEvent;

import java.util.List;

public class AlbumListEvent extends BaseEvent {

    public List<AlbumItem> albums;

    public AlbumListEvent(List<AlbumItem> albums) {
        this.albums = albums;
    }
}
