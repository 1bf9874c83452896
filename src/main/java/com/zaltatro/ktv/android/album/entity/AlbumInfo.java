package com.zaltatro.ktv.android.album.entity;

public class AlbumInfo {
}
