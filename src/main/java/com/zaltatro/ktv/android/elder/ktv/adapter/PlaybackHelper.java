package com.zaltatro.ktv.android.elder.ktv.adapter;

import android.os.Handler;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.flutter.helper.PlaySegment;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class PlaybackHelper {
    /**
     * The Handler is tied to the looper of the thread that first calls getInstance, which in
     * normal use is the main thread.
     */
    private final Handler handler = new Handler();
    private KGSong currentSong;
    private PlaySegment playbackOptions;
    // Keeps the current song's playback inside the segment's start/end while it plays
    private final Runnable positionChecker = new Runnable() {
        @Override
        public void run() {
            long duration = PlaybackServiceUtil.getCurrentPosition();
            if (PlaybackServiceUtil.isCurrentSong(currentSong)) {
                // A start or end of 0 or less means no bound on that side; for example, with start
                // 30000 and end 60000, playback at 61000 is sent back to 30000.
                if ((playbackOptions.getStart() > 0 && duration < playbackOptions.getStart())
                        || (playbackOptions.getEnd() > 0 && duration >= playbackOptions.getEnd())) {
                    PlaybackServiceUtil.seekTo((int) playbackOptions.getStart());
                    handler.postDelayed(this, 800);
                } else {
                    // The check stops rescheduling once playback pauses or another song becomes
                    // current; only a new play call starts it again. A song that has not begun
                    // yet (still loading or buffering, at position 0) is waited for.
                    if (PlaybackServiceUtil.isPlaying() || duration <= 0) {
                        handler.postDelayed(this, 800);
                    }
                }
            }
        }
    };

    private static class InstanceHolder {
        private static final PlaybackHelper instance = new PlaybackHelper();
    }

    private PlaybackHelper() {
    }

    public static PlaybackHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void play(DelegateFragment fragment, KGSong song, PlaySegment playbackOptions) {
        // Any checker left over from the previous song is removed so that only one loop runs.
        handler.removeCallbacks(positionChecker);
        currentSong = song;
        this.playbackOptions = playbackOptions;
        String mPlayPath = fragment.getSourcePath();
        Initiator mInitiator = Initiator.create(fragment.getPageKey()).withSourcePath(mPlayPath);
        PlaybackServiceUtil.playSongs(fragment.getContext(), new KGSong[]{song}, 0, -3L, mInitiator, fragment.getContext().getMusicFeesDelegate());
        // With no segment, playback is never limited.
        if (this.playbackOptions != null) {
            handler.postDelayed(positionChecker, 800);
        }
    }
}
