package com.zaltatro.ktv.android.video.callback;

public interface VideoPageProvider {
}
