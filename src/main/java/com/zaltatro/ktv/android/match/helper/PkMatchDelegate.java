/*
 * Plays a PK match's two entries through BaseTwoNetPlayerDelegate. initViews collects both wave
 * views, both audition buttons and the loading ring into a ViewHolder that getRowAdapter returns,
 * and the other methods fetch those views through the inherited findView. setMatchEntity supplies
 * the match data that getPlaySong copies into the inherited playSong on each call, and that
 * getErrorPlaySong turns into an id-only PlaySong. The left audition button starts or resumes
 * playback through showPlayingCover, and the right one pauses. onPlayingChanged and
 * updatePlayingAnimation drive the wave animations, and setProgressBarVisible swaps the audition
 * buttons for the ring while loading.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.LVCircularRing;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * pk 赛制的双作品网络播放
 */
public class PkMatchDelegate extends BaseTwoNetPlayerDelegate implements View.OnClickListener {
    private ViewHolder itemViewHolder;
    private MatchMatchingEntity matchEntity;
    /**
     * Makes the play statistic fire only on the first left-button play of this delegate.
     */
    private boolean firstClick = true;

    public void setMatchEntity(MatchMatchingEntity matchEntity) {
        this.matchEntity = matchEntity;
    }

    public PkMatchDelegate(KtvBaseFragment baseFragment) {
        super(baseFragment);
    }

    /**
     * Must run before playback or clicks. Until then getRowAdapter returns null.
     */
    public void initViews(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.put(ResourceIds.ViewIds.wave_view_left, view.findViewById(ResourceIds.ViewIds.wave_view_left));
        viewHolder.put(ResourceIds.ViewIds.wave_view_right, view.findViewById(ResourceIds.ViewIds.wave_view_right));
        viewHolder.put(ResourceIds.ViewIds.audition_left, view.findViewById(ResourceIds.ViewIds.audition_left));
        viewHolder.put(ResourceIds.ViewIds.audition_right, view.findViewById(ResourceIds.ViewIds.audition_right));
        LVCircularRing circularRing = view.findViewById(ResourceIds.ViewIds.circular_ring);
        // The ring is tinted from the skin: secondary text color for the track and accent color
        // for the bar.
        circularRing.setViewColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        circularRing.setBarColor(SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT));
        viewHolder.put(ResourceIds.ViewIds.circular_ring, circularRing);
        itemViewHolder = viewHolder;
        // 增加点击播放和停止播放事件
        KtvWaveView waveView1 = (KtvWaveView) findView(ResourceIds.ViewIds.wave_view_left);
        KtvWaveView waveView2 = (KtvWaveView) findView(ResourceIds.ViewIds.wave_view_right);
        // Click listeners are attached only when both wave views exist in the layout.
        if (waveView1 != null && waveView2 != null) {
            ImageViewCompat audition1 = (ImageViewCompat) findView(ResourceIds.ViewIds.audition_left);
            ImageViewCompat audition2 = (ImageViewCompat) findView(ResourceIds.ViewIds.audition_right);

            audition1.setOnClickListener(this);
            audition2.setOnClickListener(this);
        }
    }

    @Override
    protected PlaySong getErrorPlaySong() {
        // The fallback holds only both opus ids and the PK id. Without an entity it returns null.
        if (matchEntity != null) {
            PlaySong placeData = new PlaySong();
            placeData.opusId1 = matchEntity.getMyOpusId();
            placeData.opusId2 = matchEntity.getOpponentOpusId();
            placeData.roomId = matchEntity.getPkId();
            return placeData;
        }
        return null;
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        KtvWaveView waveView1 = (KtvWaveView) findView(ResourceIds.ViewIds.wave_view_left);
        KtvWaveView waveView2 = (KtvWaveView) findView(ResourceIds.ViewIds.wave_view_right);
        if (waveView1 != null && waveView2 != null) {
            // leftPlaying selects the side. For example, isPlaying true with leftPlaying false
            // animates only the right wave, and isPlaying false stops both.
            if (isPlaying && leftPlaying) {
                waveView1.startWave();
                waveView2.stopWave();
            } else if (isPlaying) {
                waveView1.stopWave();
                waveView2.startWave();
            } else {
                waveView1.stopWave();
                waveView2.stopWave();
            }
        }
    }

    /**
     * 播放点击事件
     */
    public void showPlayingCover() {
        // When offline, a toast is shown and playback does not start.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, ResourceIds.KtvStringResource.net_error_play);
            return;
        }
        // No lyric data or an unusable player means download then play. A stopped player replays
        // the current song, and otherwise a delayed start is scheduled.
        if (lyricData == null || isPlayerUnavailable()) {
            downloadLyricAndPlay();
        } else {
            if (playStopped) {
                playCurrentSong();
            } else {
                startPlayDelayed();
            }
        }
    }

    @Override
    protected void seekLyric(long progress) {
        // 无需处理
    }


    @Override
    protected ViewHolder getRowAdapter() {
        return itemViewHolder == null ? null : itemViewHolder;
    }

    @Override
    protected PlaySong getPlaySong() {
        // Without an inherited playSong this returns null even when an entity is set.
        if (playSong == null) {
            return null;
        }
        if (matchEntity != null) {
            String url1 = matchEntity.getOpusHash1();
            String url2 = matchEntity.getOpusHash2();
            // Each call overwrites playSong from the current entity, so the two tracks' volumes
            // follow the entity's two vote rates.
            float volume1 = matchEntity.getVoteRate1();
            float volume2 = matchEntity.getVoteRate2();
            playSong.opusHash1 = url1;
            playSong.opusHash2 = url2;
            playSong.volume1 = volume1;
            playSong.volume2 = volume2;
            playSong.coverUrl = matchEntity.getSongName();
            playSong.hashKey = matchEntity.getHashKey();
            playSong.lyricVersion = matchEntity.getSongId();
            playSong.lyricSource = matchEntity.getPlayTime();
            playSong.lyricFileName = matchEntity.getSingerName();

            playSong.opusId1 = matchEntity.getMyOpusId();
            playSong.opusId2 = matchEntity.getOpponentOpusId();
        }
        return playSong;
    }


    @Override
    protected void updatePlayingAnimation() {
        KtvWaveView waveView1 = (KtvWaveView) findView(ResourceIds.ViewIds.wave_view_left);
        KtvWaveView waveView2 = (KtvWaveView) findView(ResourceIds.ViewIds.wave_view_right);
        if (waveView1 != null && waveView2 != null) {
            waveView1.stopWave();
            waveView2.stopWave();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped, as are clicks when either track hash is missing.
        if (ClickFilter.isFastClick()) {
            return;
        }
        PlaySong playSong = getPlaySong();
        if (playSong == null || StringUtils.isEmpty(playSong.opusHash1) || StringUtils.isEmpty(playSong.opusHash2)) {
            return;
        }
        // Only the left button plays. Any other view bound to this listener, which here means the
        // right button, pauses.
        if (v.getId() == ResourceIds.ViewIds.audition_left) {
            showPlayingCover();
            if (firstClick) {
                firstClick = false;
                KtvStatistics.onEvent(activity, "ktv_click_play_pk");
            }
        } else {
            pausePlayback();
        }
    }

    @Override
    protected void setProgressBarVisible(boolean visible) {
        LVCircularRing ringProgress = (LVCircularRing) findView(ResourceIds.ViewIds.circular_ring);
        ImageViewCompat audition1 = (ImageViewCompat) findView(ResourceIds.ViewIds.audition_left);
        ImageViewCompat audition2 = (ImageViewCompat) findView(ResourceIds.ViewIds.audition_right);
        if (ringProgress == null) {
            return;
        }
        if (visible) {
            // A ring that is already animating, or a left button already faded out, means loading
            // is already shown, so the ring is not restarted.
            if (ringProgress.isPlayAnim() || audition1.getAlpha() == 0) {
                return;
            }
            // Both buttons fade out over 120 ms before the ring starts its animation.
            audition1.animate().setDuration(120).alpha(0).start();
            audition2.animate().setDuration(120).alpha(0).start();
            ringProgress.stopAnim();
            ringProgress.startAnim(1000);
        } else {
            // The buttons come back only when the player is ready. Otherwise hiding the ring is
            // ignored and the buttons stay faded.
            if (isPlayerReady) {
                // 恢复正常
                audition1.animate().setDuration(120).alpha(1).start();
                audition2.animate().setDuration(120).alpha(1).start();
                ringProgress.stopAnim();
                ringProgress.invalidate();
            }
        }
    }
}
