/*
 * Drives the overlay drawn over a short karaoke video. It binds a VideoInfo's uploader,
 * description, song name and topic into views, fetches and loads the lyric, and keeps a
 * single-line lyric view in step with playback. initView must run before bindVideo, and bindVideo
 * must run before the progress loop, because the loop reads the views and videoInfo. A 60 ms
 * handler loop starts when the page becomes visible or resumes, and stops when it is hidden or
 * paused. The loop maps the player position onto the lyric timeline and sends a one-time full-play
 * statistics event.
 */
package com.zaltatro.ktv.android.video.actionbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric3.SingleLineLyricView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.playopus.view.SkinPrimaryIconText;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.event.VideoStateEvent;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;
import com.zaltatro.ktv.android.video.view.VideoFollowButton;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VideoPlaybackDelegate extends KtvBaseDelegate implements View.OnClickListener {
    private View avatarContainer;
    private TextView nicknameView, descView, songNameView, talkTitleView;
    private SkinPrimaryIconText privateShowIcon;
    private VideoInfo videoInfo;
    private LinearLayout talkLayout;
    private VideoFollowButton followButton;
    private SingleLineLyricView lyricView;
    /**
     * Lyric segment bounds in ms, copied from VideoInfo in bindVideo. lrcStart offsets the synced
     * time, and lrcEnd is the fallback play duration.
     */
    private long lrcStart;
    private long lrcEnd;
    /**
     * Whether the page is currently shown. It gates both the lyric sync and restarting the loop in
     * onResume.
     */
    private boolean visible;
    private View coverView;
    private KtvSvPlayerView playerView;
    /**
     * Base for the 70% full-play threshold. It stays 0 until recordPlayDuration sets it or
     * scheduleProgress falls back to lrcEnd.
     */
    private long playDuration;
    /**
     * Ensures the full-play event goes out at most once per delegate instance.
     */
    private boolean fullPlayReported = false;

    public VideoPlaybackDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        coverView = view.findViewById(ResourceIds.ViewIds.coverLayout);
        avatarContainer = view.findViewById(ResourceIds.ViewIds.avatarContainer);
        nicknameView = (TextView) view.findViewById(ResourceIds.ViewIds.nickname);
        descView = (TextView) view.findViewById(ResourceIds.ViewIds.videoDesc);
        songNameView = (TextView) view.findViewById(ResourceIds.ViewIds.songName);
        talkTitleView = (TextView) view.findViewById(ResourceIds.ViewIds.topicTitle);
        privateShowIcon = (SkinPrimaryIconText) view.findViewById(ResourceIds.ViewIds.privateShowIcon);
        talkLayout = (LinearLayout) view.findViewById(ResourceIds.ViewIds.topicLayout);
        followButton = (VideoFollowButton) view.findViewById(ResourceIds.ViewIds.followButton);
        lyricView = (SingleLineLyricView) view.findViewById(ResourceIds.ViewIds.lyricView);
        // Left-aligned 13dp lyric with white unplayed text and a highlight colour for the sung
        // part, plus a placeholder shown while no lyric is loaded.
        lyricView.setGravity(Gravity.LEFT);
        lyricView.setTextSize(ScreenUtils.dp2px(emptyView, 13.0F));
        lyricView.setNotPlayColor(Color.WHITE);
        lyricView.setPlayFrontColor(Color.parseColor("#FFBA13"));
        lyricView.setDefaultMsg(getContext().getString(ResourceIds.StringIds.lyricEmpty));

        // Registers the view with the shared LyricManager, so later syncTime and setLyricData
        // calls drive this view.
        lyricManager.addLyricView(lyricView);
        talkLayout.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        playerView = (KtvSvPlayerView) view.findViewById(ResourceIds.ViewIds.playerView);
    }

    /**
     * Captures the player's own duration. Until this is called, scheduleProgress measures the
     * threshold against lrcEnd instead.
     */
    public void recordPlayDuration() {
        if (playerView != null)
            playDuration = playerView.getPlayDurationMs();
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // Each visibility change resets the lyric display to time 0 before the loop is started or
        // stopped.
        lyricManager.syncTime(0L);
        if (!visible) {
            cancelProgress();
        } else {
            scheduleProgress();
        }
    }

    public void onPause() {
        cancelProgress();
    }

    public void onResume() {
        if (visible) {
            scheduleProgress();
        }
    }

    private void scheduleProgress() {
        Handler handler = getHandler();
        if (handler != null) {
            // Removing before posting keeps repeated calls, from visibility changes, resume and
            // the runnable itself, from stacking into several parallel loops.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 60L);
        }
        // The fallback only applies while nothing was recorded. If lrcEnd is also 0, the threshold
        // is 0 and the first tick reports.
        if (playDuration == 0)
            playDuration = lrcEnd;

        // Report a full play once 70% of the duration has been played.
        long position = playerView != null ? playerView.getPlayPositionMs() : 0L;
        // With playDuration 20000 the threshold is 14000, so a position of 14000 ms or more sends
        // the event with "1#" plus the video id. This step reads videoInfo, so bindVideo must have
        // run first.
        if (position >= playDuration * 0.7 && !fullPlayReported) {
            fullPlayReported = true;
            KtvStatistics.onEvent(emptyView, "ktv_video_fullplay", "1#" + videoInfo.getVideoId());
        }
    }

    /**
     * Only removes pending posts. playDuration and fullPlayReported keep their values.
     */
    private void cancelProgress() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    // Syncs the lyric with the playback position and reschedules itself.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Syncs only once a lyric has loaded, the page is visible and the hosting
            // VideoPlayerFragment reports playback has started. Otherwise the tick is skipped, but
            // the loop keeps running.
            if (lyricLoaded && visible && ((VideoPlayerFragment) getFragment()).playStarted) {
                long time = playerView != null ? playerView.getPlayPositionMs() : 0L;
                // Maps video time onto the song's lyric timeline. For example, position 10000 with
                // rate 1 and lrcStart 30000 syncs the lyric at 40000.
                time = time * videoInfo.getRate();
                time = time + lrcStart;
                lyricManager.syncTime(time);
            }

            // Always reschedules, so the loop runs until cancelProgress removes it.
            scheduleProgress();
        }
    };

    /**
     * A shared singleton; the lyric view registered in initView listens to it.
     */
    private LyricManager lyricManager = LyricManager.getInstance();
    private boolean lyricLoaded = false;

    public void bindVideo(VideoInfo info) {
        // Without a player the call is ignored, and any previously bound video stays in place.
        if (info == null || info.getPlayer() == null) {
            return;
        }
        videoInfo = info;
        nicknameView.setText(info.getPlayer().getNickname());
        descView.setText(info.getVideoDesc());
        songNameView.setText(info.getSongName());
        followButton.setData(info.getPlayer().getPlayerId(), info.getVideoId());

        // A new avatar delegate is built on every bind and drawn at 25dp.
        PlayerViewDelegate avatar = new PlayerViewDelegate(getFragment(), avatarContainer);
        avatar.setAvatarSize(ScreenUtils.dp2px(emptyView, 25.0F));
        avatar.bindPlayer(info.getPlayer(), true);

        // The topic row is shown only for a positive talkId. A leading '#' is stripped, so
        // "#summer" displays as "summer".
        if (videoInfo.getTalkId() > 0) {
            if (videoInfo.getTalkTitle().startsWith("#")) {
                talkTitleView.setText(videoInfo.getTalkTitle().substring(1));
            } else {
                talkTitleView.setText(videoInfo.getTalkTitle());
            }
            talkLayout.setVisibility(View.VISIBLE);
            talkLayout.setBackgroundDrawable(createTalkBackground());
        } else {
            talkLayout.setVisibility(View.GONE);
        }

        showPrivateShowIcon();
        // Stored for the progress loop and the full-play fallback.
        lrcStart = info.getLrcStart();
        lrcEnd = info.getLrcEnd();
    }

    private Drawable createTalkBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#80000000"));
        background.setCornerRadius(ScreenUtils.dp2px(emptyView, 4.0F));
        return background;
    }

    private Drawable createPrivateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dp2px(emptyView, 4.0F));
        return background;
    }

    public void showPrivateShowIcon() {
        // Shown only when the logged-in user owns the video and privateShow equals 1. This method
        // only ever makes the icon visible; hidePrivateShowIcon hides it.
        if (UserInfoHelper.isLogin() && videoInfo.getPlayer().getPlayerId() == UserInfoHelper.getUserId() &&
                videoInfo.getPrivateShow() == 1) {
            privateShowIcon.setBackgroundDrawable(createPrivateBackground());
            privateShowIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hidePrivateShowIcon() {
        privateShowIcon.setVisibility(View.GONE);
    }

    public void setFollowStatus(int status) {
        followButton.setStatus(status);
    }

    public void loadLyric(SongInfo song) {
        // Does nothing before bindVideo, since the song id comes from videoInfo. The SongInfo
        // supplies the remaining lookup fields.
        if (videoInfo == null) {
            return;
        }

        String singerName = song.getSingerName();
        String songName = song.getSongName();
        long playTime = song.getPlayTime();
        String hashKey = song.getHashKey();
        SongHelper.fetchLyric(emptyView, videoInfo.getSongId(), singerName, songName, playTime,
                hashKey, -1, new SongHelper.LyricCallback() {
                    @Override
                    public void onSuccess(String lyricFile, String sqfile) {
                        applyLyric(lyricFile);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // A failed fetch stops lyric syncing and restores the placeholder text.
                        lyricLoaded = false;
                        lyricView.setDefaultMsg(getContext().getString(ResourceIds.StringIds.lyricEmpty));
                    }
                });
    }

    private void applyLyric(String lyricFile) {
        LyricLoadResult lyricData = lyricManager.loadLyricFile(lyricFile);
        // Cleared first, so the progress loop stops syncing until a new lyric parses successfully.
        lyricLoaded = false;
        if (lyricData == null) {
            lyricView.setDefaultMsg(getContext().getString(ResourceIds.StringIds.lyricEmpty));
        } else if (!lyricData.error) {
            lyricLoaded = true;
            lyricManager.setLyricData(lyricData.lyricData);
        } else {
            // A file that fails to parse shows the placeholder and is deleted from disk.
            lyricView.setDefaultMsg(getContext().getString(ResourceIds.StringIds.lyricEmpty));
            FileUtils.deleteFile(lyricFile);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening a topic requires a network connection, and no page opens before a video is
        // bound.
        if (v.getId() == ResourceIds.ViewIds.topicLayout) {
            if (!NetworkUtils.isNetworkConnected(emptyView)) {
                ToastUtils.showToast(emptyView, ResourceIds.StringIds.noNetwork);
                return;
            }
            if (videoInfo == null) {
                return;
            }
            VideoRecordHelper.openTopicPage(videoInfo.getTalkId(), 1);
        } else if (v.getId() == ResourceIds.ViewIds.nickname) {
            // Like the topic branch, nothing happens until bindVideo has run.
            if (videoInfo == null) {
                return;
            }
            // Opens the uploader's user page, passing the label string as written.
            ActivityNavigator.startUserPage(videoInfo.getPlayer().getPlayerId(), "唱");
        }
    }

    /**
     * Ignored while hidden. Code 291 hides the cover, 294 shows it, and any other code leaves it
     * unchanged.
     */
    public void onEventMainThread(VideoStateEvent event) {
        if (!hidden) {
            if (event.event == 291) {
                coverView.setVisibility(View.INVISIBLE);
            } else if (event.event == 294) {
                coverView.setVisibility(View.VISIBLE);
            }
        }
    }
}
