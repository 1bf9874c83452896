package com.zaltatro.ktv.android.album.view;

public interface PreviewView {
}
