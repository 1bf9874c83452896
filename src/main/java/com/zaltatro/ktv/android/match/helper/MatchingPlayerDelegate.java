/*
 * Drives two-track PK playback for a matchmaking screen on top of BaseTwoNetPlayerDelegate.
 * bindViews caches the wave views, the start buttons and the loading ring. The match entity
 * supplies opus ids, hashes and vote rates to getCurrentOpusInfo and getCurrentPlaySong. Clicks on
 * the left start button start or resume playback through refreshPlayerView, and clicks on the
 * right one pause both players. The base class reports state through onPlayingStateChanged and
 * setLoadingVisible, which animate the wave views, the buttons and the ring.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.widget.LVCircularRing;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 匹配播放委托类
 * 
 */

public class MatchingPlayerDelegate extends BaseTwoNetPlayerDelegate implements View.OnClickListener {
    private MatchMatchingEntity matchEntity;
    private ViewCache viewCache;
    /**
     * Makes sure the first-play statistic is sent only once for each delegate instance.
     */
    private boolean firstPlayClick = true;

    public MatchingPlayerDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void setMatchEntity(MatchMatchingEntity matchEntity) {
        this.matchEntity = matchEntity;
    }

    public void bindViews(View rootView) {
        // The ring is tinted from the current skin before it is cached, so the colours are fixed
        // at bind time.
        ViewCache viewCache = new ViewCache();
        viewCache.put(ResourceIds.ViewIds.wave_view_left, rootView.findViewById(ResourceIds.ViewIds.wave_view_left));
        viewCache.put(ResourceIds.ViewIds.wave_view_right, rootView.findViewById(ResourceIds.ViewIds.wave_view_right));
        viewCache.put(ResourceIds.ViewIds.start_left, rootView.findViewById(ResourceIds.ViewIds.start_left));
        viewCache.put(ResourceIds.ViewIds.start_right, rootView.findViewById(ResourceIds.ViewIds.start_right));

        LVCircularRing ring = (LVCircularRing) rootView.findViewById(ResourceIds.ViewIds.loading_ring);
        ring.setViewColor(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT));
        ring.setBarColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));
        viewCache.put(ResourceIds.ViewIds.loading_ring, ring);

        this.viewCache = viewCache;

        KtvWaveView waveViewLeft = (KtvWaveView) getViewById(ResourceIds.ViewIds.wave_view_left);
        KtvWaveView waveViewRight = (KtvWaveView) getViewById(ResourceIds.ViewIds.wave_view_right);

        // 绑定歌曲播放容器的点击事件
        if (waveViewLeft != null && waveViewRight != null) {
            ImageViewCompat iv_start_left = (ImageViewCompat) getViewById(ResourceIds.ViewIds.start_left);
            ImageViewCompat iv_start_right = (ImageViewCompat) getViewById(ResourceIds.ViewIds.start_right);

            iv_start_left.setOnClickListener(this);
            iv_start_right.setOnClickListener(this);
        }

    }

    // 当前正在播放的歌曲信息
    @Override
    protected PlaySongInfo getCurrentOpusInfo() {
        // Builds a new object on each call. Here songId takes the PK id, and the result is null
        // until setMatchEntity has been called.
        if (matchEntity != null) {
            PlaySongInfo playOpusInfo = new PlaySongInfo();

            playOpusInfo.opusId1 = matchEntity.getMyOpusId();
            playOpusInfo.opusId2 = matchEntity.getOpponentOpusId();
            playOpusInfo.songId = matchEntity.getPkId();

            return playOpusInfo;

        }
        return null;
    }

    @Override
    public void onPlayingStateChanged(boolean isPlaying) {
        KtvWaveView waveViewLeft = (KtvWaveView) getViewById(ResourceIds.ViewIds.wave_view_left);
        KtvWaveView waveViewRight = (KtvWaveView) getViewById(ResourceIds.ViewIds.wave_view_right);
        if (waveViewLeft != null && waveViewRight != null) {
            // Only one side animates at a time. Playing on the left runs the left wave, playing on
            // the right runs the right wave, and not playing stops both.
            if (isPlaying && isLeftPlayer) {
                waveViewLeft.startWave();
                waveViewRight.stopWave();
            } else if (isPlaying) {
                waveViewLeft.stopWave();
                waveViewRight.startWave();
            } else {
                waveViewLeft.stopWave();
                waveViewRight.stopWave();
            }

        }

    }

    @Override
    protected ViewCache getViewAdapter() {
        return this.viewCache == null ? null : this.viewCache;
    }

    @Override
    protected PlaySongInfo getCurrentPlaySong() {
        // songInfo comes from the base class. Until it exists this returns null, which makes
        // onClick ignore the tap.
        if (this.songInfo == null) {
            return null;
        }
        // Entity fields overwrite songInfo on every call, so a newer entity is picked up on the
        // next call. Without an entity the existing songInfo is returned unchanged.
        if (matchEntity != null) {
            String opusHash1 = matchEntity.getOpusHash1();
            String opusHash2 = matchEntity.getOpusHash2();
            float volume1 = matchEntity.getVoteRate1();
            float volume2 = matchEntity.getVoteRate2();

            this.songInfo.opusHash1 = opusHash1;
            this.songInfo.opusHash2 = opusHash2;
            this.songInfo.volume1 = volume1;
            this.songInfo.volume2 = volume2;

            this.songInfo.imageUrl = matchEntity.getSongName();
            this.songInfo.lyricHash = matchEntity.getHashKey();
            this.songInfo.lyricType = matchEntity.getSongId();
            this.songInfo.durationSec = matchEntity.getPlayTime();
            this.songInfo.albumName = matchEntity.getSingerName();
            this.songInfo.opusId1 = matchEntity.getMyOpusId();
            this.songInfo.opusId2 = matchEntity.getOpponentOpusId();
        }

        return this.songInfo;
    }

    @Override
    protected void showPlayingAnim() {
        KtvWaveView waveViewLeft = (KtvWaveView) getViewById(ResourceIds.ViewIds.wave_view_left);
        KtvWaveView waveViewRight = (KtvWaveView) getViewById(ResourceIds.ViewIds.wave_view_right);

        if (waveViewLeft != null && waveViewRight != null) {
            // Both waves are stopped here; onPlayingStateChanged later starts the one for the side
            // actually playing.
            waveViewLeft.stopWave();
            waveViewRight.stopWave();
        }
    }

    public void refreshPlayerView() {
        // Offline, a toast is shown and nothing is played or loaded.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showErrorToast(context, ResourceIds.StringIds.no_network_tip);
            return;
        }
        // 已有歌词信息时直接播放
        if (currentLyric != null && !isRowMapEmpty()) {
            if (isPaused) {
                playCurrent();
            } else {
                delayPlay();
            }
        } else {
            // 加载歌词
            loadLyricForPlay();
        }

    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (ClickFilter.isFastClick()) {
            return;
        }
        PlaySongInfo playSong = getCurrentPlaySong();
        // Both opus hashes must be non-empty, because two tracks are played side by side.
        if (playSong == null || StringUtils.isEmpty(playSong.opusHash1) || StringUtils.isEmpty(playSong.opusHash2)) {
            return;
        }
        // 歌曲播放容器的点击事件
        if (v.getId() == ResourceIds.ViewIds.start_left) {
            refreshPlayerView();
            if (firstPlayClick) {// 第一次播放统计
                firstPlayClick = false;
                KtvStatistics.onEvent(context, "ktv_click_play_pk");
            }
        } else {
            pauseBothPlayers();
        }

    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        LVCircularRing mLoading = (LVCircularRing) getViewById(ResourceIds.ViewIds.loading_ring);
        ImageViewCompat start_left = (ImageViewCompat) getViewById(ResourceIds.ViewIds.start_left);
        ImageViewCompat start_right = (ImageViewCompat) getViewById(ResourceIds.ViewIds.start_right);
        if (mLoading != null) {
            if (visible) {
                // The fade only starts when the ring is not already animating and the left button
                // is not fully transparent. Repeated calls therefore do not restart the 120 ms
                // fade or the ring animation.
                if (!mLoading.isPlayAnim() && start_left.getAlpha() != 0f) {
                    start_left.animate().setDuration(120).alpha(0f).start();
                    start_right.animate().setDuration(120).alpha(0f).start();
                    mLoading.stopAnim();
                    mLoading.startAnim(1000);
                }
            } else {
                // While preparation is still running, the buttons stay hidden and the ring keeps
                // spinning.
                if (isFinished) {// 结束准备才显示播放按钮
                    start_left.animate().setDuration(120).alpha(1f).start();
                    start_right.animate().setDuration(120).alpha(1f).start();
                    mLoading.stopAnim();
                    mLoading.invalidate();
                }
            }
        }

    }

    @Override
    protected void updateLyricTime(long time) {
    }

}
