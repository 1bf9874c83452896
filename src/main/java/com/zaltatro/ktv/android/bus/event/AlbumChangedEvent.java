package com.zaltatro.ktv.android.bus.event;

public class AlbumChangedEvent {
}
