/*
 * Runs a two-opus PK playback screen on top of TwoPlayerDelegate. bindViews stores the wave views,
 * the play and pause buttons and the progress ring in a ViewHolder that getAdapter returns, and
 * later lookups use findView with the same ids. A MatchMatchingEntity set through setMatchEntity
 * fills the play info: opus ids, the two hashes, vote rates used as volumes, and song fields. The
 * play button starts playback through updateSongTitle and the pause button calls pausePlayers. The
 * waves follow the play mode, and the progress ring replaces the buttons while loading.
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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.LVCircularRing;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class PkMatchingDelegate extends TwoPlayerDelegate implements View.OnClickListener{
    /**
     * Until this is set, getUploadSong returns null and getCurrentSong returns the base object
     * without filling it.
     */
    private MatchMatchingEntity matchEntity;
    private ViewHolder viewHolder;

    public void setMatchEntity(MatchMatchingEntity matchEntity){
        this.matchEntity = matchEntity;
    }

    /**
     * Makes the play statistics event fire only on the first play click for each delegate
     * instance.
     */
    private boolean firstPlay = true;
    public PkMatchingDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * This must run before any other view lookup, since getAdapter returns null until the
     * ViewHolder is stored.
     */
    public void bindViews(View rootView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.put(R.id.a7o , rootView.findViewById(R.id.a7o));
        viewHolder.put(R.id.a7p , rootView.findViewById(R.id.a7p));
        viewHolder.put(R.id.ft , rootView.findViewById(R.id.ft));
        viewHolder.put(R.id.fu , rootView.findViewById(R.id.fu));
        viewHolder.put(R.id.ktv_play_btn , viewHolder.getView(R.id.ft));//TwoPlayerDelegate's names for the same two buttons
        viewHolder.put(R.id.ktv_pause_btn , viewHolder.getView(R.id.fu));
        LVCircularRing ringProgress = (LVCircularRing) rootView.findViewById(R.id.an3);
        // The ring's colors come from the active skin when the views are bound.
        ringProgress.setViewColor(SkinManager.getInstance().getColor(SkinColorKeys.RING_VIEW));
        ringProgress.setBarColor(SkinManager.getInstance().getColor(SkinColorKeys.RING_BAR));
        viewHolder.put(R.id.an3 , ringProgress);
        // The field is set before the findView lookups that follow.
        this.viewHolder = viewHolder;
        KtvWaveView leftWave = (KtvWaveView) findView(R.id.a7o);
        KtvWaveView rightWave = (KtvWaveView) findView(R.id.a7p);
        // The button listeners are attached only when both wave views exist.
        if (leftWave != null && rightWave != null) {
            ImageViewCompat playPause = (ImageViewCompat) findView(R.id.ft);
            ImageViewCompat nextSong = (ImageViewCompat) findView(R.id.fu);
            playPause.setOnClickListener(this);
            nextSong.setOnClickListener(this);
        }
    }

    @Override
    protected PlaySongInfo getUploadSong() {
        PlaySongInfo info = null;
        if (matchEntity != null) {
            info = new PlaySongInfo();
            info.opusId1 = matchEntity.getMyOpusId();
            info.opusId2 = matchEntity.getOpponentOpusId();
            info.opusType = matchEntity.getPkId();
        }
        return info;
    }

    @Override
    public void onPlayModeChanged(boolean isSilentMode) {
        KtvWaveView lVocalWave = (KtvWaveView) findView(R.id.a7o);
        KtvWaveView rightWave = (KtvWaveView) findView(R.id.a7p);
        if (lVocalWave != null && rightWave != null) {
            // In silent mode, only the wave on the side given by leftPlayer runs; in any other
            // mode both waves stop.
            if (isSilentMode && leftPlayer) {//伴唱模式且是左边播放者
                lVocalWave.start();
                rightWave.stop();
            } else if (isSilentMode) {//伴唱模式且是右边播放者
                lVocalWave.stop();
                rightWave.start();
            } else {//原唱模式
                lVocalWave.stop();
                rightWave.stop();
            }
        }
    }

    /**
     * Restores the play button and resets the progress views to position 0.
     */
    public void isPlayable() {
        //恢复播放按钮
        resetPlayback();
        //重置和恢复进度控件
        resetView(0);
    }

    public  void updateSongTitle() {
        // Without a network a toast is shown and playback does not start.
        if (!NetworkUtils.isNetworkAvailable(activity)){
            ToastUtils.show(activity, 2131822666);
            return ;
        }
        // With no lyrics loaded, the lyrics are downloaded first. With lyrics, playback starts at
        // once when starting is set, and is delayed otherwise.
        if (lyricData == null || isRowsEmpty()) {
            // 走到这里的逻辑，是没有歌词
            // 然后加载歌词，并满足条件才播放
            downloadLyricAndPlay();
        }else {
            if (starting) {
                playCurrent();
            } else {
                delayPlay();
            }
        }
    }

    @Override
    protected ViewHolder getAdapter() {
        return (this.viewHolder == null ? null : this.viewHolder);
    }

    @Override
    protected PlaySongInfo getCurrentSong() {
        if(playSongInfo==null){
            return null;
        }
        if(matchEntity!=null){
            String leftHashKey = matchEntity.getOpusHash1();
            String rightHashKey = matchEntity.getOpusHash2();
            float leftVolume = matchEntity.getVoteRate1();
            float rightVolume = matchEntity.getVoteRate2();
            playSongInfo.opusHash = leftHashKey;
            playSongInfo.silentHash = rightHashKey;
            playSongInfo.leftVolume = leftVolume;
            playSongInfo.rightVolume = rightVolume;
            playSongInfo.songName = matchEntity.getSongName();
            playSongInfo.lyricHash = matchEntity.getHashKey();
            playSongInfo.songType = matchEntity.getSongId();
            playSongInfo.songDuration = matchEntity.getPlayTime();
            playSongInfo.songId = matchEntity.getSingerName();
        }
        return playSongInfo;
    }

    @Override
    protected void updatePlayingAnim() {
        KtvWaveView lVocalWave = (KtvWaveView) findView(R.id.a7o);
        KtvWaveView rightWave = (KtvWaveView) findView(R.id.a7p);
        if (lVocalWave != null && rightWave != null) {
            lVocalWave.stop();
            rightWave.stop();
        }
    }

    @Override
    protected void seekLyric(long pos) {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped, and so are clicks until both hashes are present.
        if (ClickFilter.isFastDoubleClick()){
            return ;
        }
        PlaySongInfo song = getCurrentSong();
        if (song == null || StringUtils.isEmpty(song.opusHash) || StringUtils.isEmpty(song.silentHash) ){
            return ;
        }
        // ft plays, and any other id pauses; bindViews registers this listener only on ft and fu.
        if (v.getId() == R.id.ft) {//播放按钮,更新播放模式
            updateSongTitle();
            if (firstPlay){
                firstPlay = false;
                KtvStatistics.onEvent(activity, "ktv_click_play_pk");
            }
        } else  {//暂停并恢复原始转态
            pausePlayers();
        }
    }

    @Override
    protected void setProgressVisible(boolean visible) {
        LVCircularRing ringProgress = (LVCircularRing) findView(R.id.an3);
        ImageViewCompat leftView = (ImageViewCompat) findView(R.id.ft);
        ImageViewCompat rightView = (ImageViewCompat) findView(R.id.fu);
        if (ringProgress != null) {
            if (visible) {
                // Showing the ring fades both buttons out over 120 ms and restarts the ring with
                // 1000. It is skipped when the ring is already animating or the play button is
                // already transparent, so a running animation is not restarted.
                if (!ringProgress.isPlayAnim() && leftView.getAlpha() != 0) {//当前处于播放状态才显示
                    leftView.animate().setDuration(120).alpha(0).start();
                    rightView.animate().setDuration(120).alpha(0).start();
                    ringProgress.stopAnim();//重置环形进度
                    ringProgress.startAnim(1000);
                }
            } else {
                // Hiding the ring restores the buttons only once bothPrepared is true; until then
                // the buttons stay transparent.
                if (bothPrepared) {
                    leftView.animate().setDuration(120).alpha(1f).start();
                    rightView.animate().setDuration(120).alpha(1f).start();
                    ringProgress.stopAnim();
                    ringProgress.invalidate();
                }
            }
        }
    }
}
