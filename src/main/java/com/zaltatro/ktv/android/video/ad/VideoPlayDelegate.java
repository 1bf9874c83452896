/*
 * Drives the info overlay on a video playback page: it binds a video's uploader, description,
 * song, topic and privacy badge into views found in initView, and keeps a single-line lyric view
 * in step with playback. bindVideo must run before loadSong, showPrivateIcon or a nickname tap,
 * since they read the stored videoInfo. Lyrics are fetched by loadSong, parsed in loadLyric, and
 * then pushed to the shared LyricController every 60 ms by a self-reposting runnable. setPlaying,
 * stopProgress and resumeProgress start and stop that loop, which also logs a one-time event once
 * 70% of the duration has played. Click statistics are forwarded to the owning fragment only while
 * it is still a live VideoPlayerFragment.
 */
package com.zaltatro.ktv.android.video.ad;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric3.SingleLineLyricView;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.TraceItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.playopus.view.SkinPrimaryIconText;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.event.VideoEvent;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;
import com.zaltatro.ktv.android.video.view.VideoFollowButton;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.lang.ref.WeakReference;

public class VideoPlayDelegate extends BaseDelegate implements View.OnClickListener {
    private LinearLayout talkContainer;
    private VideoFollowButton followButton;
    private SkinPrimaryIconText privateShowIcon;
    private TextView nicknameView;
    private TextView descView;
    private SingleLineLyricView lyricView;
    private TextView songNameView;
    private TextView talkTitleView;
    private View avatarContainer;
    private VideoInfo videoInfo;
    private View lyricContainer;
    /**
     * Start of the lyric section, added to the scaled player position so lyric time lines up with
     * the clip; lrcEnd also serves as a fallback duration.
     */
    private long lrcStart;
    private long lrcEnd;
    /**
     * Play duration in ms from recordDuration; while it is still 0, updateProgress replaces it
     * with lrcEnd.
     */
    private long durationMs;

    private LyricController lyricManager;
    private KtvSvPlayerView playerView;
    /**
     * True only after loadLyric parsed lyrics successfully; the progress runnable pushes positions
     * only while it is set.
     */
    private boolean lrcLoading;
    /**
     * Set by setPlaying; resumeProgress restarts the loop only when this is true.
     */
    private boolean visible;
    /**
     * Set once and never cleared here, so the full-play event is sent at most once per delegate.
     */
    private boolean fullPlayReported = false;

    public VideoPlayDelegate(KtvBaseFragment thiz) {
        super(thiz);
        lyricManager = LyricController.getInstance();
    }

    @Override
    public void initView(View inflater) {
        super.initView(inflater);
        lyricContainer = inflater.findViewById(ResourceIds.id.lyric_container);
        avatarContainer = inflater.findViewById(ResourceIds.id.avatar_container);
        nicknameView = (TextView) inflater.findViewById(ResourceIds.id.nickname);
        descView = (TextView) inflater.findViewById(ResourceIds.id.video_desc);
        songNameView = (TextView) inflater.findViewById(ResourceIds.id.song_name);
        talkTitleView = (TextView) inflater.findViewById(ResourceIds.id.topic_title);
        privateShowIcon = (SkinPrimaryIconText) inflater.findViewById(ResourceIds.id.private_show_icon);
        talkContainer = (LinearLayout) inflater.findViewById(ResourceIds.id.topic_container);
        followButton = (VideoFollowButton) inflater.findViewById(ResourceIds.id.follow_button);
        lyricView = (SingleLineLyricView) inflater.findViewById(ResourceIds.id.lyric_view);
        lyricView.setGravity(Gravity.LEFT);
        lyricView.setTextSize(DisplayUtils.dip2px(mContext, 13));
        lyricView.setNotPlayColor(Color.WHITE);
        lyricView.setPlayFrontColor(Color.parseColor("#FFBA13"));
        lyricView.setDefaultMsg(getActivity().getString(ResourceIds.string.lyric_default_msg));
        // The view is registered with the shared LyricController, which is what setPlayPosition
        // and setLyricData later update.
        lyricManager.addLyricView(lyricView);
        talkContainer.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        followButton.setOnBIClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardStatistics(EasyTraceIds.VIDEO_PLAYER_FOLLOW_CLICK);
            }
        });
        playerView = (KtvSvPlayerView) inflater.findViewById(ResourceIds.ViewIds.video_player_view);

    }


    public void recordDuration() {
        if (playerView != null) {
            durationMs = playerView.getPlayDurationMs();
        }
    }

    /**
     * Always resets the lyric position to 0 first, so a page that becomes visible again starts its
     * lyrics from the top before the loop resumes.
     */
    public void setPlaying(boolean play) {
        visible = play;
        lyricManager.setPlayPosition(0L);
        if (!play) {
            cancelProgress();
        } else {
            updateProgress();
        }
    }

    public void stopProgress() {
        cancelProgress();
    }

    public void resumeProgress() {
        if (visible) {
            updateProgress();
        }
    }

    /**
     * Each run pushes a position and then calls updateProgress, which posts it again after 60 ms,
     * so the loop keeps going until cancelProgress removes it. Positions are sent only when lyrics
     * are loaded, the page is visible and the fragment reports playStarted. Example: player at
     * 2000 ms, rate 1.5, lrcStart 30000 gives 2000*1.5+30000 = 33000 ms.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (lrcLoading && visible && ((VideoPlayerFragment)getFragment()).playStarted) {
                long progress = playerView != null ? playerView.getPlayPositionMs() : 0;
                progress *= videoInfo.getRate();
                progress += lrcStart;
                lyricManager.setPlayPosition(progress);
            }
            updateProgress();
        }
    };

    private void updateProgress() {
        Handler handler = getHandler();
        if (handler!=null) {
            // Removing pending callbacks before posting keeps a single scheduled run, even when
            // updateProgress is called from setPlaying and from the runnable.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable,60);
        }
        if (durationMs == 0) {
            durationMs = lrcEnd;
        }
        double progress = playerView != null ? playerView.getPlayPositionMs() : 0;
        // Threshold example: a duration of 10000 ms fires the event once the player reaches 7000
        // ms.
        if (progress >= durationMs * 0.7 && !fullPlayReported) {
            fullPlayReported = true;
            KtvStatistics.onEvent(mContext,"ktv_video_fullplay", "1#"+videoInfo.getVideoId());
        }
    }

    private void cancelProgress() {
        Handler handler = getHandler();
        if (handler!=null) {
            handler.removeCallbacks(progressRunnable);
        }
    }


    public void bindVideo(VideoInfo videoInfo) {
        // A video without a player is ignored, because the nickname, follow button, avatar and
        // private-icon logic all read the player.
        if (videoInfo == null || videoInfo.getPlayer() == null) {
            return;
        }
        this.videoInfo = videoInfo;
        nicknameView.setText(videoInfo.getPlayer().getNickname());
        descView.setText(videoInfo.getVideoDesc());
        songNameView.setText(videoInfo.getSongName());
        followButton.bindData(videoInfo.getPlayer().getPlayerId(), videoInfo.getVideoId());
        AvatarBinder avatarBinder = new AvatarBinder(getFragment(), avatarContainer);
        avatarBinder.setAvatarSize(DisplayUtils.dip2px(mContext, 25));
        avatarBinder.bind(videoInfo.getPlayer(), true);
        avatarBinder.setOnAvatarClickListener(new AvatarBinder.OnAvatarClickListener(){

            public void onAvatarClick(PlayerBase playerBase) {
                forwardStatistics(EasyTraceIds.VIDEO_PLAYER_PROFILE_CLICK);
            }
        });
        if (this.videoInfo.getTalkId() > 0) {
            // strip the leading #
            if (this.videoInfo.getTalkTitle().startsWith("#")) {
                talkTitleView.setText(this.videoInfo.getTalkTitle().substring(1));
            } else {
                talkTitleView.setText(this.videoInfo.getTalkTitle());
            }
            talkContainer.setVisibility(View.VISIBLE);
            talkContainer.setBackgroundDrawable(createBubbleBackground());
        } else {
            talkContainer.setVisibility(View.GONE);
        }
        showPrivateIcon();
        // Lyric bounds are stored only here, so a loop started before any bind works with 0 for
        // both.
        lrcStart = videoInfo.getLrcStart();
        lrcEnd = videoInfo.getLrcEnd();
    }

    private Drawable createBubbleBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#80000000"));
        bg.setCornerRadius(DisplayUtils.dip2px(mContext, 4f));
        return bg;
    }

    private Drawable createWhiteBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dip2px(mContext, 4f));
        return bg;
    }

    /**
     * Shows the badge only for the logged-in owner of a private video; it never hides it, which
     * hidePrivateIcon does.
     */
    public void showPrivateIcon() {
        if (UserManager.isLoggedIn()
                && videoInfo.getPlayer().getPlayerId() == UserManager.getUserId()
                && videoInfo.getPrivateShow() == 1) {
            privateShowIcon.setBackgroundDrawable(createWhiteBackground());
            privateShowIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hidePrivateIcon() {
        privateShowIcon.setVisibility(View.GONE);
    }

    public void updateStatus(int status) {
        followButton.setStatus(status);
    }

    /**
     * The lyric lookup uses the bound video's song id together with the given song's singer, name,
     * play time and hash key; it does nothing until bindVideo has stored a video.
     */
    public void loadSong(final SongInfo song) {
        if (videoInfo == null) return;
        String singerName = song.getSingerName();
        String songName = song.getSongName();
        long version = song.getPlayTime();
        String hashKey = song.getHashKey();

        LyricHelper.getLyric(mContext, videoInfo.getSongId(), singerName, songName, version, hashKey, -1, new LyricHelper.LyricCallback() {

            @Override
            public void onFail(int status) {
                lrcLoading = false;
                lyricView.setDefaultMsg(getActivity().getString(ResourceIds.string.lyric_default_msg));
            }

            @Override
            public void onLyricReady(String lyricPath, String hashKey) {
                loadLyric(lyricPath);
            }
        });
    }

    /**
     * lrcLoading is cleared first so it ends up true only on a successful parse; a result marked
     * failed also has its lyric file deleted.
     */
    private void loadLyric(String path) {
        LyricLoadResult info = lyricManager.loadLyric(path);
        lrcLoading = false;
        if (info == null) {
            lyricView.setDefaultMsg(getActivity().getString(ResourceIds.string.lyric_default_msg));
            return;
        }
        if (!info.failed) {
            lrcLoading = true;
            lyricManager.setLyricData(info.lyricData);
        } else {
            lyricView.setDefaultMsg(getActivity().getString(ResourceIds.string.lyric_default_msg));
            FileUtils.deleteFile(path);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.topic_container) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, ResourceIds.string.network_error);
                return;
            }
            if (videoInfo != null) {
                VideoLauncher.openTopicDetail(videoInfo.getTalkId(), 1);
            }
        } else if (v.getId() == ResourceIds.id.nickname) {
            // Unlike the topic tap, this path reads videoInfo without a null check or network
            // check, so it relies on bindVideo having run.
            ProfileNavigator.openUserCenter(videoInfo.getPlayer().getPlayerId(),"唱");
            forwardStatistics(EasyTraceIds.VIDEO_PLAYER_PROFILE_CLICK);
        }
    }

    public void onEventMainThread(VideoEvent event) {
        if (destroyed) return;
        // Event code 291 hides the lyric area and 294 shows it again; INVISIBLE keeps the layout
        // space.
        if (event.event == 291) {
            lyricContainer.setVisibility(View.INVISIBLE);
        } else if (event.event == 294) {
            lyricContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes through the weak fragment reference so a released fragment is skipped rather than kept
     * alive.
     */
    public void forwardStatistics(TraceItem ids){
        WeakReference wr = fragmentRef;
        KtvBaseFragment fragment = (KtvBaseFragment) wr.get();
        if (fragment != null && fragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment)fragment).sendStatEvent(ids);
        }
    }
}
