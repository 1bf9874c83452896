/*
 * Callback that receives a video's new width and height.
 */
package com.zaltatro.ktv.framework.video;

public interface VideoSizeListener {

    void onVideoSizeChanged(int width, int height);
}
