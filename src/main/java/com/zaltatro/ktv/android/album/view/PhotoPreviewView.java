package com.zaltatro.ktv.android.album.view;

public class PhotoPreviewView {
}
