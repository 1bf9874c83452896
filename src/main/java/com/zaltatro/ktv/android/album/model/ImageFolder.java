package com.zaltatro.ktv.android.album.model;

public class ImageFolder {
}
