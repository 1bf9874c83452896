/*
 * Plays a clue's voice clip through a lazily created NetPlayerHelper and mirrors the playback
 * state in an animated view and a duration label. play() switches views and sources. The player's
 * callbacks update the UI through postPlayViewUpdate and refreshPlayView. The isPlaying flag and
 * currentClueKey are shared by isPlayingClue and play. The duration label's tag holds the text
 * restored when a clip is switched or finishes.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.widget.PlayClueVoiceAminView;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;

import de.greenrobot.event.EventBus;

public class ClueCardVoicePlayDelegate extends BaseDelegate implements NetPlayerHelper.PlaybackListener {

    
    TextView durationView;
    private NetPlayerHelper player;
    private PlayClueVoiceAminView voiceAnimView;
    private boolean isPlaying;
    
    private String currentClueKey;
    
    /**
     * A null key on either side matches any clue: while "a" plays, querying "b" gives false and
     * querying null gives true.
     */
    public boolean  isPlayingClue(String clueKey){
    	if(this.isPlaying){
    		if(currentClueKey == null || clueKey == null || this.currentClueKey.equals(clueKey)){
    			return this.isPlaying;
    		}
    	}
    	return false;
    	
    }
    
    public ClueCardVoicePlayDelegate(KtvBaseFragment fragment) {
        super(fragment);
        
    }
    
    /**
     * 语音播放
     * 
     * @param clueKey 线索KEY
     * @param animView 语音动画view
     * @param durationView 语音时长view
     */
    public void play(String clueKey ,final PlayClueVoiceAminView animView ,TextView durationView) {
        if(getFragment() == null) {
            return;
        }
        // The player is created once and kept across onRelease; the listener is reattached on
        // every call because onRelease clears it.
        if (player == null) {
            player = new NetPlayerHelper(getFragment(), 1);
        }
        player.setOnPlaybackListener(this);
        
        // Returns after the player is set up but before any view or source changes.
        if(StringUtils.isEmpty(clueKey) || animView==null) {
        	return;
        }
        
        // Resets the previously bound view to its idle look before taking over the new one.
        if (voiceAnimView != null) {
            refreshPlayView(false);
        }
        
        // Restores the label from its tag, so a tag of 15 shows "15″".
        if(durationView!=null && durationView.getTag()!=null){
        	durationView.setText(durationView.getTag()+"″");
        }
        
        this.voiceAnimView = animView;
        this.durationView = durationView;
        // Marks the view as playing right away, before preparation finishes.
        refreshPlayView(true);
        
        // Switching to a different clue pauses and resets the player before the new key is used;
        // the same key just resumes.
        if(clueKey!=null && (currentClueKey!=null && !currentClueKey.equals(clueKey))){
        	player.pausePlayback();
        	player.resetPlayStatus();
        }
        currentClueKey = clueKey;
        if (!player.isPrepared()) {
            EventBus.getDefault().post(new ShareEvent());
            player.initPlaySource(clueKey,0,true,true);
        } else {
            player.startProgressTimer();
        }
        int state = player.getPlayerState();
        if(state == 5) {
            player.pausePlayer();
        }
        player.resumePlay();
    }
    
    public void stop() {
        // Updates the view at once, unlike the player callbacks, which post their updates with a
        // delay.
        refreshPlayView(false);
        if(player != null) {
            player.pauseByUser();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // With the key cleared, the next play() skips the pause and reset done for a key change.
        this.currentClueKey = null;
        if(player != null) {
            player.pausePlayback();
            refreshPlayView(false);
            player.resetPlayStatus();
            player.setOnPlaybackListener(null);
        }
    }
    
    /**
     * Used after completion and errors: it stops the progress timer and resets the player status.
     */
    private void resetPlayer() {
        if(player == null) {
            return;
        }
        player.stopProgressTimer();
        player.resetPlayStatus();
    }
    
    private void updateVoiceView(boolean b ,final boolean updateDuration ) {
        postPlayViewUpdate(b, false,updateDuration);
    }
    
    private void postPlayViewUpdate(final boolean b , final boolean showToast ,final boolean updateDuration ) {
        // Without a fragment or handler the update is dropped, leaving isPlaying and the view
        // unchanged.
        if(getFragment() == null || getFragment().getHandler() == null) {
            return;
        }
        // The change runs 50 ms later on the fragment's handler, after the current callback has
        // returned.
        getFragment().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    ToastUtils.showToast(context, context.getString(R.string.a2f));
                }
                
                if(updateDuration && durationView!=null && durationView.getTag()!=null){
                	durationView.setText(durationView.getTag()+"″");
                }
                
                refreshPlayView(b);
            }
        }, 50); // 延迟50毫秒
    }
    
    private void refreshPlayView( boolean b ){
    	// The flag is set before the null check, so isPlayingClue follows the state even when no
    	// view is bound.
    	isPlaying = b;
        if(voiceAnimView == null ) {
            return;
        }
        DebugLog.debug("ClueCardVoicePlayDelegate", "playViewRefresh 1 isPlaying:" + b+" isPlay:"+isPlaying);
        int resId = b ? R.drawable.a7 : R.drawable.l4;
        voiceAnimView.setBackgroundResource(resId);
        
        if(b){
        	voiceAnimView.setBackgroundResource(R.drawable.a7);
        	voiceAnimView.startAnimation();
        }else{
        	voiceAnimView.stopAnimation();
        	voiceAnimView.setBackgroundResource(R.drawable.l4);
        }
        
        DebugLog.debug("ClueCardVoicePlayDelegate", "playViewRefresh 2 isPlaying:" + b+" isPlaying:"+b);
    }

    @Override
    public void onPlayStopBefore(String playUrl) {
    }

    @Override
    public void onPlayStop(boolean isStop,boolean isNext ,int model ) {
        // A stop reported with isStop true leaves the view unchanged.
        if(!isStop) {
            updateVoiceView( false,false);
        }
    }

    @Override
    public void onPrepared(boolean isFirst,String playUrl) {
        // Playback resumes as soon as the source is ready, and then the view shows the playing
        // state.
        if(player != null) {
            player.resumePlay();
        }
        updateVoiceView( true,false);
    }

    @Override
    public void onCompletion() {
        resetPlayer();
        // Completion restores the tag text in the label and switches the view to idle.
        updateVoiceView(false,true);
    }

    @Override
    public void onProgress(long currentProgress, long pastDur) {
        if(durationView!=null && durationView.getVisibility() == View.VISIBLE){
        	// Elapsed milliseconds are currentProgress minus pastDur, shown as whole seconds:
        	// 12500 and 2000 give 10500 ms, shown as "10″".
        	long pastDuration = currentProgress - pastDur;
        	String duration = pastDuration / 1000 +"″";
        	durationView.setText(duration);
        }
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferPause() {
        
    }
    
    @Override
    public void onError2(int what, int extra) {
        resetPlayer();
        // Errors show a toast and switch the view to idle without restoring the duration text.
        postPlayViewUpdate(false, true,false);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }
    
}
