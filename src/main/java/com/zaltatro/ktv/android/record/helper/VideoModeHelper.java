package com.zaltatro.ktv.android.record.helper;

import android.view.View;

import com.zaltatro.ktv.android.video.frame.VideoFrameHelper;

/**
 * The MV of the record page: shows or hides the video frame's controls (a KTV video has its own
 * lyric, so the pitch line is only shown when scoring is on) and opens its settings.
 */
public class VideoModeHelper {

    private final View settingsView;
    private int visibility = View.GONE;

    public VideoModeHelper(View settingsView) {
        this.settingsView = settingsView;
    }

    /**
     * @param isKtv 1 when the video is a KTV video (with lyric)
     */
    public void updateVisibility(int visibility, int isKtv, boolean pitchEnabled, VideoFrameHelper frameHelper) {
        this.visibility = visibility;
        if (settingsView != null) {
            settingsView.setVisibility(isKtv == 1 && !pitchEnabled ? View.GONE : visibility);
        }
        if (frameHelper != null && visibility != View.VISIBLE && frameHelper.isPlaying()) {
            frameHelper.resetView();
        }
    }

    public int getVisibility() {
        return visibility;
    }

    /** Settings clicked: the video restarts so the new settings apply. */
    public void onSettingsClick(VideoFrameHelper frameHelper) {
        if (frameHelper != null) {
            frameHelper.restartPlayback();
        }
    }
}
