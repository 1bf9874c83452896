/*
 * Event that carries a list of album photos in its public items field.
 */
package com.zaltatro.ktv.android.share.model;

import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.common.event.BaseEvent;

import java.util.List;

public class AlbumListEvent extends BaseEvent {
    public List<Photo> items;

    public AlbumListEvent(List<Photo> items) {
        this.items = items;
    }
}
