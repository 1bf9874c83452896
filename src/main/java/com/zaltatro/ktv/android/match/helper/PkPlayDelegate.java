/*
 * Drives the play controls for one PK entry in a list row, where two recordings of the same song
 * are played against each other and each side has its own wave view. bindPkInfo is the entry
 * point: it loads lyrics if none are loaded; otherwise it stops a different previous PK, resets
 * that PK's row and starts or resumes playback. The bound ViewCache and the viewHidden flag are
 * shared state: postRefreshView hides and resets the row, and updatePlayHashes clears the flag and
 * rebinds. The play layout appears by sliding up from translationOffset and disappears by fading
 * to alpha 0, and later binds check that alpha to decide whether to slide it in again.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.utils.ColorUtils;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.LVCircularRing;
import com.zaltatro.ktv.android.match.adapter.MatchSongPkAdapter;
import com.zaltatro.ktv.android.song.view.KtvWaveView;

// PK两个作品的播放代理
public class PkPlayDelegate extends BaseTwoNetPlayerDelegate implements KtvWaveView.PlayCallback {
    /**
     * The PK currently bound. bindPkInfo compares it by reference to detect a switch to another
     * PK, and onPlayingStateChanged does nothing while it is null.
     */
    private SongMatchPKInfo pkInfo;
    /**
     * Must be non-null when bindPkInfo loads lyrics, or that call throws. Its hash, id, play time
     * and singer are copied into the play info.
     */
    private Song song;

    private MatchSongPkAdapter adapter;

    /**
     * The row views currently bound, replaced on each bindPkInfo and read by every method that
     * updates the views.
     */
    private ViewCache viewHolder;

    /**
     * 22dp in pixels: the downward offset the play layout slides up from when shown, and back down
     * to while fading out.
     */
    private int translationOffset;

    /**
     * Wave colour for the inactive side, and for both sides when stopped; the active side gets
     * highlightColor.
     */
    private int normalColor;
    private int highlightColor;

    public PkPlayDelegate(KtvBaseFragment context, Song s, MatchSongPkAdapter a) {
        super(context);
        adapter = a;
        song = s;
        translationOffset = ScreenUtils.dip2px(emptyView, 22.0F);

        normalColor = ColorUtils.applyAlpha(emptyView.getResources().getColor(R.color.kg_ffffff), 76);
        highlightColor = ColorUtils.applyAlpha(emptyView.getResources().getColor(R.color.pk_focus_bgColor), 153);
    }

    /**
     * Binds a row and brings its views in line with the player. It clears viewHidden so
     * onPlayingStateChanged will update the waves, shows the layout, picks the visible header from
     * the player status, reattaches the seek bar listener, and slides the layout in if it had
     * faded out. A null holder is only stored.
     */
    public void bindViewHolder(ViewCache viewAdapter) {
        viewHolder = viewAdapter;

        if (viewAdapter != null) {
            viewHidden = false;
            RelativeLayout playLayout = (RelativeLayout) viewAdapter.getView(R.id.pk_play_layout);
            ImageViewCompat playHeader1 = (ImageViewCompat) viewAdapter.getView(R.id.pk_play_headar_1);
            ImageViewCompat playHeader2 = (ImageViewCompat) viewAdapter.getView(R.id.pk_play_headar_2);
            leftWaveView = (KtvWaveView) viewAdapter.getView(R.id.pk_playing_wave_1);
            rightWaveView = (KtvWaveView) viewAdapter.getView(R.id.pk_playing_wave_2);

            playLayout.setVisibility(View.VISIBLE);

            // 5: 播放中
            if(getPlayerStatus() == 5){
                if(DebugLog.isDebug){
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder play");
                }
                // Skipped while playingHash is null, so a row bound before any track is chosen
                // keeps its waves untouched.
                if (null != playingHash) {
                    onPlayingStateChanged(true);
                }
                playHeader1.setVisibility(View.INVISIBLE);
                playHeader2.setVisibility(View.VISIBLE);
            }else{
                if(DebugLog.isDebug){
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder not play");
                }
                playHeader1.setVisibility(View.VISIBLE);
                playHeader2.setVisibility(View.INVISIBLE);
                if (null != playingHash) {
                    onPlayingStateChanged(false);
                }
            }


            KGSeekBar seekBar = (KGSeekBar) viewAdapter.getView(R.id.pk_progressbar);
            seekBar.setOnSeekBarChangeListener(seekBarListener);

            // resetViewHolder's fade-out leaves alpha at 0, so only a row that was hidden gets the
            // slide-in.
            if (playLayout.getAlpha() == 0) {
                if(DebugLog.isDebug){
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder move anim");
                }
                animateShowLayout(playLayout);
            }

        }
    }

    /**
     * A zero-length animation jumps the layout to translationOffset. Its end callback then makes
     * the layout opaque and slides it to 0 over 300 ms.
     */
    private void animateShowLayout(final RelativeLayout playLayout) {
        // 播放UI逻辑
        playLayout.animate().translationY(translationOffset).setDuration(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's animator is shared, so the listener is removed first. Left in place,
                // it would fire again when the following alpha and translation animations end and
                // restart this sequence.
                playLayout.animate().setListener(null);
                playLayout.animate().alpha(1.0f).setDuration(0).start();
                if(DebugLog.isDebug){
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder move anim begin");
                }
                playLayout.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
            }
        });
    }

    public void refreshPlayerView() {
        // Runs only with a bound row and the base contentView flag set. The side named by
        // isLeftPlayer gets the highlight colour and the other is dimmed; then the waves and
        // loading ring redraw, and the layout slides in again if it had faded out.
        if (viewHolder != null && contentView) {
            KtvWaveView playWave1 = (KtvWaveView) viewHolder.getView(R.id.pk_playing_wave_1);
            KtvWaveView playWave2 = (KtvWaveView) viewHolder.getView(R.id.pk_playing_wave_2);
            if (isLeftPlayer) {
                playWave1.setNormalColor(highlightColor);
                playWave2.setNormalColor(normalColor);
            } else {
                playWave1.setNormalColor(normalColor);
                playWave2.setNormalColor(highlightColor);
            }

            playWave1.postInvalidate();
            playWave2.postInvalidate();
            LVCircularRing circleView = (LVCircularRing) viewHolder.getView(R.id.pk_loading_view);
            circleView.postInvalidate();

            RelativeLayout playLayout = (RelativeLayout) viewHolder.getView(R.id.pk_play_layout);
            if (playLayout.getAlpha() == 0) {
                animateShowLayout(playLayout);
            }
        }

    }

    @Override
    protected PlaySongInfo getCurrentOpusInfo() {
        // Builds a new object holding both opus hashes and the pk id of the bound PK, or returns
        // null before any PK is bound.
        PlaySongInfo info = null;
        if (pkInfo != null) {
            info = new PlaySongInfo();
            info.opusHash1 = pkInfo.getOpusHash1();
            info.opusHash2 = pkInfo.getOpusHash2();
            info.pkId = pkInfo.getPkId();
        }
        return info;
    }

    /**
     * True between postRefreshView and the next updatePlayHashes or bindViewHolder. While it is
     * set, onPlayingStateChanged leaves the waves alone.
     */
    private boolean viewHidden = false;

    public void postRefreshView() {
        // The flag is set before the reset so that playback callbacks arriving meanwhile do not
        // restart this row's waves.
        viewHidden = true;
        if (viewHolder != null) {
            resetViewHolder(viewHolder);
        }
    }

    public void updatePlayHashes() {
        viewHidden = false;
        if (viewHolder != null) {
            bindViewHolder(viewHolder);
        }
    }

    /**
     * Returns a row to its idle look: header 1 shown and header 2 hidden, both at full alpha to
     * undo the fades from setLoadingVisible. The waves are stopped and dimmed, the loading ring is
     * stopped, and the layout is made invisible.
     */
    public void resetViewHolder(ViewCache viewAdapter) {

        if (viewAdapter == null) {
            return;
        }
        final RelativeLayout playlayout = (RelativeLayout) viewAdapter.getView(R.id.pk_play_layout);

        ImageViewCompat header1 = (ImageViewCompat) viewAdapter.getView(R.id.pk_play_headar_1);
        header1.setAlpha(1.f);
        header1.setVisibility(View.VISIBLE);

        ImageViewCompat header2 = (ImageViewCompat) viewAdapter.getView(R.id.pk_play_headar_2);
        header2.setVisibility(View.INVISIBLE);
        header2.setAlpha(1.f);
        showPlayingAnim();
        KGSeekBar seekBar = (KGSeekBar) viewAdapter.getView(R.id.pk_progressbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        playlayout.setVisibility(View.INVISIBLE);
        resetWaveColors(viewAdapter);

        if (ringView != null) {
            ringView.stopAnim();
            ringView.postInvalidate();
        }

        // Only a fully opaque layout is animated out. The end callback drops the listener and
        // clears the translation, so animateShowLayout starts from a known position and alpha 0
        // marks the row for a later slide-in.
        if (playlayout.getAlpha() == 1.f) {
            if(DebugLog.isDebug){
                DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder stop");
            }
            playlayout.animate().translationY(translationOffset).alpha(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playlayout.animate().setListener(null);
                    playlayout.setTranslationY(0);
                }
            });
        }
    }

    private void resetWaveColors(ViewCache viewAdapter) {
        if (null != viewAdapter) {
            KtvWaveView playWave1 = (KtvWaveView) viewAdapter.getView(R.id.pk_playing_wave_1);
            KtvWaveView playWave2 = (KtvWaveView) viewAdapter.getView(R.id.pk_playing_wave_2);

            playWave2.setNormalColor(normalColor);
            playWave1.setNormalColor(normalColor);

            playWave1.postInvalidate();
            playWave2.postInvalidate();
        }
    }

    @Override
    public void onPlayingStateChanged(boolean isPlaying) {
        // 注意控制浮层显示与隐藏
        if (DebugLog.isDebug) {
            DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder isViewNoShow:" + viewHidden);
        }
        // Does nothing unless a row is bound, the row is not hidden and a PK is set. It reattaches
        // this delegate as play callback on both waves and runs the wave of the playing side (left
        // when isLeftPlayer, otherwise right) before recolouring. When nothing is playing it dims
        // and stops both waves.
        if (viewHolder != null && !viewHidden) {
            if (DebugLog.isDebug) {
                DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder updatePlayerStatusView isPlaying:"
                        + isPlaying + " playingHash:" + playingHash);
            }
            if (pkInfo != null) {
                KtvWaveView waveView1 = (KtvWaveView) getViewById(R.id.pk_playing_wave_1);
                KtvWaveView waveView2 = (KtvWaveView) getViewById(R.id.pk_playing_wave_2);
                waveView1.setPlayCallback(this);
                waveView2.setPlayCallback(this);
                if (isPlaying && isLeftPlayer) {
                    // 正在播放，左
                    if (DebugLog.isDebug) {
                        DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder play1 hash:"
                                + viewHolder.hashCode());
                    }
                    waveView1.startWave();
                    waveView2.stopWave();
                    refreshPlayerView();
                } else if (isPlaying) {
                    // 正在播放，右
                    waveView1.stopWave();
                    waveView2.startWave();

                    if (DebugLog.isDebug) {
                        DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder play2 "
                                + " hash:" + viewHolder.hashCode());
                    }
                    refreshPlayerView();
                } else {
                    if (DebugLog.isDebug) {
                        DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder stop play " + " hash:"
                                + viewHolder.hashCode());
                    }
                    resetWaveColors(viewHolder);
                    waveView1.stopWave();
                    waveView2.stopWave();
                }
            }
        } else {
            if (DebugLog.isDebug) {
                DebugLog.info("PKDetailHandleNetPlayerDelegate",
                        "setPlayDataViewHolder updatePlayerStatusView playDataViewHolder is null isPlaying:"
                                + isPlaying);
            }
        }
    }

    public void onPlayStopped() {
        // Resets the base player state and view. bindPkInfo calls this before switching to another
        // PK.
        resetPlayerState();
        resetView(0);
    }

    public void bindPkInfo(SongMatchPKInfo pkInfo, ViewCache viewHolder) {
        // Without network a toast is shown and nothing is stored, so the previous PK and row stay
        // bound.
        if (!NetworkUtils.isNetworkAvailable(emptyView)) {
            ToastUtils.showToastById(emptyView, R.string.ktv_network_unavailable);
            return;
        }

        // On first play, or with no lyric rows yet, the row and PK are stored, the loading ring
        // starts on the row and lyrics are loaded.
        if (currentLyric == null || isRowMapEmpty()) {
            this.viewHolder = viewHolder;
            this.pkInfo = pkInfo;
            if (song == null) {
                throw new RuntimeException("You must setSong method value");
            }

            if (viewHolder != null) {
                ringView = (LVCircularRing) viewHolder.getView(R.id.pk_loading_view);
                ringView.startAnim(1000);
            }

            loadLyricForPlay();

        } else { // 歌词已经加载完成
            // A different PK object was bound, so it is stopped and its old row reset before the
            // fields are overwritten. playingHash, lastProgress and playingRowIndex go back to
            // null, -1 and 0.
            if (this.pkInfo != null && this.pkInfo != pkInfo) {
                onPlayStopped();
                resetViewHolder(this.viewHolder);
                playingHash = null;
                lastProgress = -1;
                playingRowIndex = 0;
            }
            this.viewHolder = viewHolder;
            this.pkInfo = pkInfo;

            // A paused player resumes through playCurrent; otherwise playback starts through
            // delayPlay.
            if (isPaused) {
                playCurrent();
            } else {
                delayPlay();
            }

        }
    }

    private LVCircularRing ringView;

    @Override
    protected void updateLyricTime(long second) {

    }

    @Override
    protected ViewCache getViewAdapter() {
        return viewHolder == null ? null : viewHolder;
    }

    @Override
    protected PlaySongInfo getCurrentPlaySong() {
        // Fills the base songInfo in place and returns that same object. The vote rates, opus
        // hashes, ids and song name come from the PK, and the song hash, id, play time and singer
        // come from song. It returns null while songInfo is unset, and a missing source leaves its
        // fields as they were.
        if (songInfo == null) {
            return null;
        }

        if (pkInfo != null) {
            String hash1 = pkInfo.getOpusHash1();
            String hash2 = pkInfo.getOpusHash2();
            float ratio1 = pkInfo.getVoteRate1();
            float ratio2 = pkInfo.getVoteRate2();

            songInfo.opusHash1 = hash1;
            songInfo.opusHash2 = hash2;
            songInfo.voteRate1 = ratio1;
            songInfo.voteRate2 = ratio2;
            songInfo.songName = pkInfo.getSongName();
            songInfo.opusId1 = pkInfo.getOpusId1();
            songInfo.opusId2 = pkInfo.getOpusId2();
        }

        if (song != null) {
            songInfo.songHash = song.getHashKey();
            songInfo.songId = song.getSongId();
            songInfo.playTime = song.getPlayTime();
            songInfo.singerName = song.getSingerName();
        }
        return songInfo;
    }

    public boolean registerReceivers() {
        // Returns the base contentView flag unchanged.
        return contentView;
    }

    @Override
    public void onDestroy() {
        // After the base teardown, stops the waves captured by the last bindViewHolder with a
        // non-null holder.
        super.onDestroy();
        if (leftWaveView != null) {
            leftWaveView.stopWave();
        }

        if (rightWaveView != null) {
            rightWaveView.stopWave();
        }
    }

    private KtvWaveView leftWaveView, rightWaveView;

    @Override
    protected void showPlayingAnim() {
        // Stops both waves, each guarded against a null view. resetViewHolder calls it to halt the
        // animation on the row.
        KtvWaveView waveView1 = (KtvWaveView) getViewById(R.id.pk_playing_wave_1);
        KtvWaveView waveView2 = (KtvWaveView) getViewById(R.id.pk_playing_wave_2);

        if (waveView1 != null) {
            waveView1.stopWave();
        }
        if (waveView2 != null) {
            waveView2.stopWave();
        }
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        // Ignored without a bound row. Showing starts only if the ring is not already running and
        // header 1 is not faded: both headers fade out over 120 ms and the ring restarts. Hiding
        // reverses this only once the base isFinished flag is set; otherwise the headers stay
        // faded and the ring is not stopped.
        if (viewHolder != null) {
            LVCircularRing ringView = (LVCircularRing) getViewById(R.id.pk_loading_view);
            // Cached so resetViewHolder can later stop this same ring.
            this.ringView = ringView;
            ImageViewCompat header1 = (ImageViewCompat) getViewById(R.id.pk_play_headar_1);
            ImageViewCompat header2 = (ImageViewCompat) getViewById(R.id.pk_play_headar_2);

            if (ringView != null) {
                if (visible) {
                    if (!ringView.isPlayAnim() && header1.getAlpha() != 0) {
                        // 动画开始
                        header1.animate().setDuration(120).alpha(0f).start();
                        header2.animate().setDuration(120).alpha(0f).start();

                        ringView.stopAnim();
                        ringView.startAnim(1000);
                    }
                } else {
                    if (isFinished) {
                        // 动画后退
                        header1.animate().setDuration(120).alpha(1f).start();
                        header2.animate().setDuration(120).alpha(1f).start();
                        ringView.stopAnim();
                        ringView.invalidate();
                    }
                }
            }
        }
    }
}
