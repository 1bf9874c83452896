/*
 * Drives the playback view for one PK entry on top of TwoPlayerDelegate. setPkInfo either reuses
 * lyrics that are already loaded or downloads them, and the inherited player calls back into
 * getCurrentSong, getUploadSong, onPlayModeChanged, setProgressVisible and updatePlayingAnim. The
 * current ViewHolder is the shared target of all view work. captureHashes and onViewShown toggle
 * viewNoShow, which keeps onPlayModeChanged off the views while they are hidden. The two wave
 * views show the playing side by swapping lightColor and dimColor, and voteView slides in or out
 * depending on whether its alpha is exactly 0 or 1.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.LVCircularRing;
import com.zaltatro.ktv.android.match.adapter.MatchSongPkAdapter;
import com.zaltatro.ktv.android.song.view.KtvWaveView;

public class PkDetailPlayerDelegate extends TwoPlayerDelegate implements KtvWaveView.PlayCallback {

    /**
     * While true, onPlayModeChanged leaves the views untouched; set by captureHashes, cleared by
     * onViewShown and setPlayDataViewHolder.
     */
    private boolean viewNoShow = false;
    private ViewHolder viewHolder;

    private MatchSongPkAdapter adapter;
    private Song song;
    private int dimColor, lightColor;
    private LVCircularRing loadingRing;
    private KtvWaveView firstWaveView;
    private KtvWaveView secondWaveView;
    private SongMatchPKInfo pkInfo;
    /**
     * Offset by which voteView drops when it slides out or starts to slide in, converted once from
     * 22 through dip2px.
     */
    private int slideDistance;

    public PkDetailPlayerDelegate(KtvBaseFragment fragment, Song song, MatchSongPkAdapter adapter) {
        super(fragment);
        this.adapter = adapter;
        this.song = song;
        this.slideDistance = NetworkUtils2.dip2px(this.context, 22.0F);
        // Computed once; the wave views only switch between these two, with lightColor on the
        // playing side.
        this.dimColor = ColorUtils.withAlpha(this.context.getResources().getColor(R.color.d1), 76);
        this.lightColor = ColorUtils.withAlpha(this.context.getResources().getColor(R.color.c2), 153);
    }

    /**
     * Binds a row: shows voteView and sets the buttons from the inherited status (5 shows pauseBtn
     * and hides playBtn, any other value does the reverse). When a hash is already playing, it
     * replays onPlayModeChanged so the waves match. With a null holder, nothing but the field
     * changes.
     */
    public void setPlayDataViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        if (this.viewHolder != null) {
            this.viewNoShow = false;
            RelativeLayout voteView = viewHolder.getView(R.id.arh);
            ImageViewCompat playBtn = viewHolder.getView(R.id.ft);
            ImageViewCompat pauseBtn = viewHolder.getView(R.id.fu);
            this.firstWaveView = viewHolder.getView(R.id.a7o);
            this.secondWaveView = viewHolder.getView(R.id.a7p);
            voteView.setVisibility(View.VISIBLE);
            if (PkDetailPlayerDelegate.this.getCurrentStatus() == 5) {
                if (DebugLog.isDebug) {
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder play");
                }
                if (PkDetailPlayerDelegate.this.playingHash != null) {
                    PkDetailPlayerDelegate.this.onPlayModeChanged(true);
                }
                playBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
            } else {
                if (DebugLog.isDebug) {
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder not play");
                }
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.INVISIBLE);
                if (PkDetailPlayerDelegate.this.playingHash != null) {
                    PkDetailPlayerDelegate.this.onPlayModeChanged(false);
                }
            }
            KGSeekBar bar = (KGSeekBar) viewHolder.getView(R.id.fw);
            // Reattached on each bind so the current holder's seek bar reports to the inherited
            // seekBarListener.
            bar.setOnSeekBarChangeListener(this.seekBarListener);
            // Alpha exactly 0 means a hide has finished, so the view slides back in; a view that
            // is part way through fading is left alone.
            if (voteView.getAlpha() == 0.0f) {
                if (DebugLog.isDebug) {
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder move anim");
                }
                animateLayoutIn(voteView);
            }
        }
    }

    /**
     * Moves voteView down by slideDistance with a zero-length animation, then in the end callback
     * makes it opaque and slides it up over 300 ms. The listener is cleared first because a view's
     * ViewPropertyAnimator keeps its listener for later animate() calls, and the callback would
     * otherwise run again when the 300 ms slide ends.
     */
    private void animateLayoutIn(final RelativeLayout voteView) {
        voteView.animate().translationY(slideDistance).setDuration(0L).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                voteView.animate().setListener(null);
                voteView.animate().alpha(1f).setDuration(0L)
                        .start();
                if (DebugLog.isDebug) {
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder move anim begin");
                }
                voteView.animate().translationY(0).setDuration(300L).setInterpolator(new AccelerateInterpolator())
                        .start();
            }
        });
    }

    /**
     * Gives lightColor to the side named by leftPlayer and dimColor to the other, redraws the ring
     * and slides in a fully transparent voteView; does nothing without a holder or while inactive.
     */
    public void refreshViewDelayed() {
        ViewHolder holder = this.viewHolder;
        if (holder != null && active) {
            KtvWaveView waveView1 = holder.getView(R.id.a7o);
            KtvWaveView waveView2 = holder.getView(R.id.a7p);
            if (leftPlayer) {
                waveView1.setNormalColor(lightColor);
                waveView2.setNormalColor(dimColor);
            } else {
                waveView1.setNormalColor(dimColor);
                waveView2.setNormalColor(lightColor);
            }
            waveView1.postInvalidate();
            waveView2.postInvalidate();
            LVCircularRing loadingRing = holder.getView(R.id.an3);
            loadingRing.postInvalidate();
            RelativeLayout voteView = holder.getView(R.id.arh);
            if (voteView.getAlpha() == 0.0f) {
                animateLayoutIn(voteView);
            }
        }
    }

    @Override
    protected PlaySongInfo getUploadSong() {
        PlaySongInfo result = null;
        if (pkInfo != null) {
            result = new PlaySongInfo();
            result.opusHash = pkInfo.getOpusHash1();
            result.silentHash = pkInfo.getOpusHash2();
            result.opusType = pkInfo.getPkId();
        }
        return result;
    }

    /**
     * Puts the row into its idle look and blocks play-state updates until onViewShown runs.
     */
    public void captureHashes() {
        viewNoShow = true;
        if (viewHolder != null) {
            resetPlayDataViewHolder(viewHolder);
        }
    }

    public void onViewShown() {
        viewNoShow = false;
        if (viewHolder != null) {
            setPlayDataViewHolder(viewHolder);
        }
    }

    /**
     * Idle state: playBtn visible, waves stopped and dimmed, ring stopped. voteView fades out and
     * drops over 300 ms only if it is fully opaque; the end callback resets translationY to 0 but
     * leaves alpha at 0, so the next bind slides it back in.
     */
    public void resetPlayDataViewHolder(ViewHolder viewHolder) {
        if (viewHolder != null) {
            final RelativeLayout voteView = viewHolder.getView(R.id.arh);
            ImageViewCompat playBtn = viewHolder.getView(R.id.ft);
            ImageViewCompat pauseBtn = viewHolder.getView(R.id.fu);
            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.INVISIBLE);
            updatePlayingAnim();
            KGSeekBar bar = viewHolder.getView(R.id.fw);
            bar.setOnSeekBarChangeListener(this.seekBarListener);
            voteView.setVisibility(View.VISIBLE);
            resetWaveColors(viewHolder);
            // This is the ring last cached by setPkInfo or setProgressVisible, not necessarily the
            // one in the holder passed in.
            if (loadingRing != null) {
                loadingRing.stopAnim();
                loadingRing.postInvalidate();
            }
            if (voteView.getAlpha() == 1.0f) {
                if (DebugLog.isDebug) {
                    DebugLog.debug("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder stop");
                }
                voteView.animate().translationY(slideDistance).alpha(0f).setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        voteView.animate().setListener(null);
                        voteView.setTranslationY(0);
                    }
                });
            }
        }
    }

    private void resetWaveColors(ViewHolder viewHolder) {
        if (viewHolder != null) {
            KtvWaveView waveView1 = viewHolder.getView(R.id.a7o);
            KtvWaveView waveView2 = viewHolder.getView(R.id.a7p);
            waveView2.setNormalColor(dimColor);
            waveView1.setNormalColor(dimColor);
            waveView1.postInvalidate();
            waveView2.postInvalidate();
        }
    }

    @Override
    public void onPlayModeChanged(boolean isPlaying) {
        if (DebugLog.isDebug) {
            DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder isViewNoShow:" + viewNoShow);
        }
        if (viewHolder != null && !viewNoShow) {
            if (DebugLog.isDebug) {
                DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder updatePlayerStatusView isPlaying:" + isPlaying
                        + " playingHash:" + playingHash);
            }
            if (pkInfo != null) {
                KtvWaveView waveView1 = findView(R.id.a7o);
                KtvWaveView waveView2 = findView(R.id.a7p);
                waveView1.setPlayCallback(this);
                waveView2.setPlayCallback(this);
                if (isPlaying && leftPlayer) {
                    if (DebugLog.isDebug) {
                        DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder play1 hash:" + viewHolder.hashCode());
                    }
                    waveView1.start();
                    waveView2.stop();
                    refreshViewDelayed();
                } else if (isPlaying) {
                    waveView1.stop();
                    waveView2.start();
                    if (DebugLog.isDebug) {
                        DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder play2  hash:" + viewHolder.hashCode());
                    }
                    refreshViewDelayed();
                } else {
                    if (DebugLog.isDebug) {
                        DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder stop play  hash:" + viewHolder.hashCode());
                    }
                    resetWaveColors(viewHolder);
                    waveView1.stop();
                    waveView2.stop();
                }
            }
        } else {
            if (DebugLog.isDebug) {
                DebugLog.info("PKDetailHandleNetPlayerDelegate", "setPlayDataViewHolder updatePlayerStatusView playDataViewHolder is null isPlaying:" + isPlaying);
            }
        }
    }

    public void updateSongTitle() {
        resetPlayback();
        resetView(0);
    }

    /**
     * Offline, this only warns and stores nothing. If lyrics are loaded, switching to a different
     * pkInfo object (compared by reference) first resets playback, the old row and the play
     * position, then plays at once if starting is set or via delayPlay. Without lyrics, it
     * requires song, starts the ring and downloads the lyrics before playing.
     */
    public void setPkInfo(SongMatchPKInfo pkInfo, ViewHolder viewHolder) {
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.showWarning(this.context, 2131822666);
        } else if (this.lyricData != null && !isRowsEmpty()) {
            if (this.pkInfo != null && this.pkInfo != pkInfo) {
                updateSongTitle();
                resetPlayDataViewHolder(this.viewHolder);
                this.playingHash = null;
                this.lastProgress = -1;
                this.playingRowIndex = 0;
            }

            this.viewHolder = viewHolder;
            this.pkInfo = pkInfo;
            if (this.starting) {
                this.playCurrent();
            } else {
                this.delayPlay();
            }
        } else {
            this.viewHolder = viewHolder;
            this.pkInfo = pkInfo;
            if (song == null) {
                throw new RuntimeException("You must setSong method value");
            }
            if (viewHolder != null) {
                loadingRing = viewHolder.getView(R.id.an3);
                this.loadingRing.startAnim(1000);
            }
            downloadLyricAndPlay();
        }
    }

    @Override
    protected ViewHolder getAdapter() {
        return viewHolder == null ? null : viewHolder;
    }

    @Override
    protected PlaySongInfo getCurrentSong() {
        PlaySongInfo result = null;
        if (playSongInfo != null) {
            if (pkInfo != null) {
                String leftPlayHash = pkInfo.getOpusHash1();
                String rightPlayHash = pkInfo.getOpusHash2();
                float leftVolumeRatio = pkInfo.getVoteRate1();
                float rightVolumeRatio = pkInfo.getVoteRate2();
                playSongInfo.opusHash = leftPlayHash;
                playSongInfo.silentHash = rightPlayHash;
                playSongInfo.leftVolume = leftVolumeRatio;
                playSongInfo.rightVolume = rightVolumeRatio;
                playSongInfo.songName = pkInfo.getSongName();
            }
            if (this.song != null) {
                playSongInfo.lyricHash = song.getHashKey();
                playSongInfo.songType = song.getSongId();
                playSongInfo.songDuration = song.getPlayTime();
                playSongInfo.songId = song.getSingerName();
            }
            result = playSongInfo;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Runs the inherited teardown first, then stops the wave views kept from the last bind.
        super.onDestroy();
        if (this.firstWaveView != null) {
            this.firstWaveView.stop();
        }
        if (this.secondWaveView != null) {
            this.secondWaveView.stop();
        }
    }

    @Override
    protected void seekLyric(long progress) {
    }

    @Override
    protected void updatePlayingAnim() {
        KtvWaveView waveView1 = findView(R.id.a7o);
        KtvWaveView waveView2 = findView(R.id.a7p);
        if (waveView1 != null) {
            waveView1.stop();
        }
        if (waveView2 != null) {
            waveView2.stop();
        }
    }

    @Override
    protected void setProgressVisible(boolean visible) {
        if (viewHolder != null) {
            LVCircularRing loadingRing = findView(R.id.an3);
            this.loadingRing = loadingRing;
            ImageViewCompat playBtn = findView(R.id.ft);
            ImageViewCompat pauseBtn = findView(R.id.fu);
            if (loadingRing != null) {
                if (visible) {
                    if (!loadingRing.isPlayAnim() && playBtn.getAlpha() != 0.0F) {
                        playBtn.animate().setDuration(120L).alpha(0.0F).start();
                        pauseBtn.animate().setDuration(120L).alpha(0.0F).start();
                        loadingRing.stopAnim();
                        loadingRing.startAnim(1000);
                    }
                } else if (bothPrepared) {
                    playBtn.animate().setDuration(120L).alpha(1.0F).start();
                    pauseBtn.animate().setDuration(120L).alpha(1.0F).start();
                    loadingRing.stopAnim();
                    loadingRing.invalidate();
                }
            }
        }
    }

    @Override
    public boolean isPlayable() {
        return active;
    }
}
