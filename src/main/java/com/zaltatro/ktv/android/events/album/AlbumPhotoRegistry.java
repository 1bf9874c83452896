package com.zaltatro.ktv.android.events.album;

public class AlbumPhotoRegistry {
}
