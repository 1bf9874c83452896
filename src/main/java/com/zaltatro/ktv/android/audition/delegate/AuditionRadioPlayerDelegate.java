/*
 * Plays the recording on the top card of a swipe deck of entries to be judged, and keeps that
 * card's seek bar, time labels, play/pause buttons, loading spinners and scrolling lyrics in step
 * with the network player. Lyrics come first: loadLyric fetches a file through
 * LyricRequestCallback, and onLyricReady hands the parsed lyrics to the shared LyricManager before
 * delayPlay and play start the audio. NetPlayerHelper callbacks then drive the card views, which
 * findCardView looks up on whichever card is selected. Voting unlocks after ten counted seconds
 * through the secondTicker chain. Receivers and the phone listener set up in the constructor are
 * removed in onDestroy, which also sends the playback metrics.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricListener;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.RadioToJudgeAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.helper.LoadingHolder;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.protocol.audition.ActivityOpusProtocol;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.tip.TipManager;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.List;

public class AuditionRadioPlayerDelegate extends BaseDelegate implements NetPlayerHelper.PlaybackListener {

    /**
     * Last playback position from onProgress or the seek bar; seekToProgress seeks to this value
     * when a drag ends.
     */
    protected int progress = 0;//播放时间进度
    /**
     * Set by userPause and cleared by play; while true, secondTicker stops counting and stops
     * rescheduling itself.
     */
    protected boolean userStopped = false;
    /**
     * True while the user drags the seek bar; it pauses the vote countdown and lets updateProgress
     * move the lyrics.
     */
    protected boolean seeking = false;
    
    private VoteListener voteListener;
    private SwipeFlingAdapterView cardView;
    private BroadcastReceiver headsetReceiver;
    private OutgoingCallReceiver callReceiver;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private VolumeChangeReceiver volumeReceiver;
    protected LyricRequestCallback lyricCallback;
    private RadioToJudgeAdapter cardAdapter;
    private List<RadioToJudge> radioList;  
    private RadioToJudge currentRadio;
    private LoadingHolder matchHelper;
    private NetPlayerHelper player;
    /**
     * Becomes true once ten seconds have been counted, or when checkVoteEnabled finds the time
     * used up; reset clears it for the next card.
     */
    private boolean voteEnabled = false;
    /**
     * Seconds counted by secondTicker toward the ten needed before voting.
     */
    private int playedSeconds = 0;
    protected String playingHash;
    private LyricManager lyricPlayer;
    private LyricData lyricData;
    private boolean loadingLyric;
    private LyricLoadListener lyricListener;
    /**
     * Added to player positions before they reach the lyric manager. It is set from
     * LyricHelper.getLyricAdjust for the playing hash, and loadLyric zeroes it first.
     */
    private long lyricOffset;
    /**
     * First lyric line time, passed to initPlaySource as the start position so playback starts
     * where the lyrics begin.
     */
    private long firstTimestamp;
    /**
     * Counts failed plays while the network is up; onPrepared and reset set it back to 0.
     */
    private int errorCount = 0;
    private int maxErrorCount = 3;
    /**
     * True between onPrepared and the end of a track; buffer timing and buffer counting happen
     * only while it is set.
     */
    private boolean trackStarted = false;
    private int bufferCount = 0;
    private long startTime = 0;
    /**
     * Set once any track is prepared; isPlayLongEnough uses it to tell a play that never got
     * ready.
     */
    private boolean ready = false;
    /**
     * Last error code from onError2, encoded into the metrics that reportStat sends.
     */
    private int errorCode = 0;
    private ActivityOpusProtocol reportRequest;
    
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    
    /**
     * Creates the player and registers the phone and broadcast listeners at once, so every
     * instance needs onDestroy to undo them. The system service name "phone" yields the
     * TelephonyManager, and flag 32 is PhoneStateListener.LISTEN_CALL_STATE, so only call state
     * changes arrive.
     */
    public AuditionRadioPlayerDelegate(KtvBaseFragment hostFragment, SwipeFlingAdapterView swipeView,
            LoadingHolder holder) {
        super(hostFragment);
        cardView = swipeView;
        matchHelper = holder;
        player = new NetPlayerHelper(hostFragment, 1);
        lyricPlayer = LyricManager.getInstance();
        phoneStateListener = new CallStateListener(this);
        telephonyManager = (TelephonyManager)context.getSystemService("phone");
        telephonyManager.listen(phoneStateListener, 32);
        seekBarListener = new ProgressChangeListener(this);
        registerReceivers();
    }

    /**
     * Gives the adapter the shared lyric manager so each card can attach its lyric view; a null
     * adapter is stored but not wired.
     */
    public void setCardAdapter(RadioToJudgeAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
        if(lyricPlayer != null && cardAdapter != null) {
        	cardAdapter.setLyricController(lyricPlayer); 
        }
    }

    /** The card's lyric view leaves the screen: the lyric player stops drawing into it. */
    public void releaseLyricView(View lyricView) {
        if(lyricPlayer != null && lyricView != null) {
        	lyricPlayer.removeLyricView(lyricView);
        }
    }

    public void removeLyricListener(LyricListener listener) {
        if(lyricPlayer != null) {
        	lyricPlayer.removeListener(listener);
        }
    }

    public void setVoteListener(VoteListener listener) {
        voteListener = listener;
    }
    public void setRadioList(List<RadioToJudge> radioToJudges) {
        radioList = radioToJudges;
    }
    public void setCurrentRadio(RadioToJudge currentRadio) {
        this.currentRadio = currentRadio;
    }

    public boolean hasLyricListener() {
        return lyricListener != null;
    }

    public void setLyricLoadListener(LyricLoadListener listener) {
        lyricListener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The opus always comes from the first entry of radioList, not from currentRadio, so the list
     * order decides what plays.
     */
    private OpusBaseInfo getCurrentOpusInfo() {
    	RadioToJudge rj = getCurrentRadio();
        return rj != null ? rj.getOpusBaseInfo() : null;
    }

    private RadioToJudge getCurrentRadio() {
        return (radioList == null || radioList.size() == 0) ? null : radioList.get(0);
    }

    /**
     * Needs a non-empty opus hash for the first list entry, or nothing happens and playback does
     * not start. Otherwise it loads the lyric offset for that hash, keeps the first timestamp as
     * the start point, installs the lyrics and schedules play. Null or empty lyric data still
     * starts playback, keeping the previous firstTimestamp.
     */
    public void onLyricReady(LyricData lyricData) {
        OpusBaseInfo baseInfo = getCurrentOpusInfo();
        String hash = null;
        if(baseInfo != null) {
        	hash = baseInfo.getOpusHash();
        }
        if(StringUtils.isEmpty(hash)) {
            return;
        }
        lyricOffset = LyricHelper.getLyricAdjust(hash);
        long[] timestamps = lyricData != null ? lyricData.getTimestamps() : null;
        if(timestamps != null && timestamps.length > 0) {
        	firstTimestamp = timestamps[0];
        }
        if(lyricPlayer != null) {
        	lyricPlayer.setLyricData(lyricData);
        }
        delayPlay();
    }

    /**
     * The 50 ms delay lets the global opus player stop before this player starts. The task gives
     * up when the player is null or already in state 5, so it never restarts a track in that
     * state.
     */
    protected void delayPlay() {
    	postDelayed(new Runnable() {
            public void run() {
                //先停止全局作品的播放
                if(!KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
                	KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();
                }
                
                DebugLog.debug("AuditionRadioPlayerDelegate", "delayPlayHandle before");
                if(player == null || player.getPlayerState() == 5) {
                    return;
                }
                DebugLog.debug("AuditionRadioPlayerDelegate", "delayPlayHandle");
                play();
                setLoadingVisible(true);
            }
        }, 50L);
    }

    /**
     * When offline it only shows a toast and changes no state. A prepared player is resumed
     * through stopPlayback and restarts its timer and the vote countdown. An unprepared one gets
     * this delegate as its only listener and loads the hash from firstTimestamp. In both cases the
     * buttons are refreshed 50 ms later, after the player state has changed.
     */
    public void play() {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            // string resource shown when offline
        	ToastUtils.show(context, 2131822666);
        } else {
        	OpusBaseInfo opusBaseInfo = getCurrentOpusInfo();
        	if(opusBaseInfo != null) {
        		playingHash = opusBaseInfo.getOpusHash();
        		userStopped = false;
                DebugLog.debug("AuditionRadioPlayerDelegate", "Judges playingHash:" + playingHash);
                if(player.isPrepared()) {
                    //停止当前的播放，播放当前点击的item
                    stopPlayback();
                    player.startProgressTimer();
                    startVoteCountdown();
                } else {
                    clearPlayerListener();
                    player.setOnPlaybackListener(this);
                    player.startProgressTimer();
                    player.initPlaySource(playingHash, clampToInt(firstTimestamp), true, true);
                }
                postDelayed(new Runnable() {
                	public void run() {
                        updatePlayButton();
                    }
                }, 50L);
        	}
        }
    }

    /**
     * Looks a view up through the ViewHolder tagged on the selected card. It returns null when no
     * card is selected or the card has no holder. The cast to T is unchecked, so a wrong target
     * type only fails at the caller's assignment.
     */
    public <T> T findCardView(int viewId) {
        T view;
        View cardView = null;
        if((cardView = this.cardView.getSelectedView()) == null) {
            DebugLog.debug("AuditionRadioPlayerDelegate", "getCurrentDataViewHolder getSelectedView() is null");
            view = null;
        } else {
        	ViewHolder holder = (ViewHolder)cardView.getTag();
            view = holder == null ? null : (T)holder.getView(viewId);
        }
        
        return view;
    }

    /**
     * Ignored while a load is already running. It loads using currentRadio (not the first list
     * entry) and the song hash; an empty hash leaves loadingLyric false so a later call can retry.
     * The result arrives on lyricCallback, which clears loadingLyric.
     */
    public void loadLyric() {
        if(!loadingLyric) {
            if(lyricCallback == null) {
                lyricCallback = new LyricRequestCallback(this);
            }
            
            if(currentRadio == null) {
            	DebugLog.warn("AuditionRadioPlayerDelegate", "loadLyric radioToJudge is null");
            } else {
            	OpusBaseInfo opusBaseInfo = currentRadio.getOpusBaseInfo();
                if(opusBaseInfo == null) {
                	DebugLog.warn("AuditionRadioPlayerDelegate", "loadLyric OpusBaseInfo is null");
                } else {
                	String hash = opusBaseInfo.getSongHash();
                    DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("loadLyric hashKey :").append(hash).toString());
                    if(!TextUtils.isEmpty(hash)) {
                        lyricOffset = 0L;
                        loadingLyric = true;
                        LyricHelper.loadLyric(context, opusBaseInfo.getSongId(), currentRadio.getSingerName(), 
                                currentRadio.getSongName(), currentRadio.getPlayTime(), hash, -1, lyricCallback);
                    }
                }
            }
        }
    }

    /**
     * lyricData is cleared first, so a failed load or an OutOfMemoryError inside loadLyric returns
     * null instead of the previous lyrics.
     */
    public LyricData getLyricData(String lyricPath) {
        lyricData = null;
        
        try {
        	LyricLoadResult result = lyricPlayer.loadLyric(lyricPath);
            lyricData = result != null ? result.lyricData : null;
        } catch (OutOfMemoryError e) {
            return lyricData;
        }
        return lyricData;
    }

    @Override
    public void onPrepared(boolean ready, String hash) {
    	this.ready = true;
    	errorCount = 0;
        errorCode = 0;
        trackStarted = true;
        ApmReporter2.getInstance().endTiming(ApmDataEnum.AUDITION_PLAY, -2L);
        stopPlayback();
        postDelayed(new Runnable() {
        	public void run() {
        		RadioToJudge radioToJudge = getCurrentRadio();
                if(radioToJudge != null) {
                   showRadioToast(radioToJudge.getSongName());
                }
                
                setLoadingVisible(true);
                startVoteCountdown();
                updatePlayButton();
            }
        }, 100L);
    }

    /**
     * Pauses the player only in state 5, then always calls resumePlay; play and onPrepared both
     * rely on this to set the player going.
     */
    private void stopPlayback() {
    	if(player != null) {
    		if(player.getPlayerState() == 5) {
    		    player.pausePlayer();
    		}
    		
    		player.resumePlay();
    	}
    }

    @Override
	public void onCompletion() {
        onTrackFinished();
    }

    /**
     * Deferred by 50 ms so the completion view is built outside the player callback.
     */
    protected void onTrackFinished() {
    	postDelayed(new Runnable() {
        	public void run() {
        		updatePlayCompleteView();
            }
        }, 50L);
    }

    /**
     * Reports the play as a success with its buffer count, then tears the player down through
     * resetPlayback and stops the timer. The card is reset to the length read from the player
     * afterwards, and clampToInt maps any out-of-range length to 0.
     */
    protected void updatePlayCompleteView() {
    	trackStarted = false;
        ApmReporter2.getInstance().addParam(ApmDataEnum.AUDITION_PLAY, "buf_cnt", (new StringBuilder()).append("").append(bufferCount).toString());
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.AUDITION_PLAY, true);
        ApmReporter2.getInstance().report(ApmDataEnum.AUDITION_PLAY, -2L);
        resetPlayback();
        DebugLog.debug("AuditionRadioPlayerDelegate", "updatePlayCompleteView");
        stopProgressTimer();
        
        long duration = player.getPlayerDuration();
        
        DebugLog.debug("AuditionRadioPlayerDelegate", "updatePlayCompleteView");
        resetView(clampToInt(duration));
        notifyMatchHelper();
    }

    protected void stopProgressTimer() {
    	if(player != null) {
    	    player.stopProgressTimer();
    	}
    }

    /**
     * Order matters: stop, then detach this listener so no late callbacks arrive, then clear
     * callbacks and release.
     */
    public void resetPlayback() {
        stopPlayer();
        clearPlayerListener();
        releasePlayer();
    }

    protected void stopPlayer() {
    	if(player != null) {
    	    player.stopPlayback();
    	}
    }

    protected void clearPlayerListener() {
    	if(player != null) {
    	    player.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
    	}
    }

    /**
     * Moves the seek bar to 0 for the given length and, when a lyric manager exists, resets it to
     * the seek bar's position plus lyricOffset. With offset 200 and progress 0, the lyrics sit at
     * 200.
     */
    protected void resetView(int duration) {
    	DebugLog.debug("AuditionRadioPlayerDelegate", "resetView");
    	updateSeekBar(duration, 0);
    	
    	if(lyricPlayer != null) {
    		lyricPlayer.reset();
    		KGSeekBar seekBar = (KGSeekBar)findCardView(R.id.fw);
    		if(seekBar != null) {
    		    lyricPlayer.setPosition(toAbsoluteTime(seekBar.getProgress()));
    		}    		
    		lyricPlayer.refresh();
    	}
    	
    	updatePlayButton();
    }

    private void releasePlayer() {
    	if(player != null) {
    		player.clearCallbacks();
    		player.release();
    	}
    }

    @Override
    public void onError2(int error, int what) {
    	ApmReporter2.getInstance().setSuccess(ApmDataEnum.AUDITION_BUFFER, false);
        ApmReporter2.getInstance().endTiming(ApmDataEnum.AUDITION_BUFFER, -2L);
        this.errorCode = error;
        
        if(error == 6 || error == 103 || error == 111 || error == 13 
                || error == 15 || error == 14) {
        	ApmReporter.reportError(ApmDataEnum.AUDITION_PLAY, "02", 1, false);
        } else {
        	if(error == 108 || error == 12 || error == 112 || error == 102 
        			|| error == 107 || error == 113 || error == 114 || error == 117) {
        		ApmReporter.reportError(ApmDataEnum.AUDITION_PLAY, "04", 2, false);
        	} else if(error == 2 && player != null && player.getBufferPercent() == 1) {
        		ApmReporter.reportError(ApmDataEnum.AUDITION_PLAY, "04", 9, false);
        	}
        }
        
        // This check repeats the one above on its own because the server report for error 2 is
        // separate from the metric buckets.
        if(error == 2 && player != null && player.getBufferPercent() == 1) {
        	DebugLog.warn("AuditionRadioPlayerDelegate", (new StringBuilder()).append("onError() 上传错误 streamStatus:").append(player.getBufferPercent()).toString());
        	reportPlayError();
        }
    
        onPlayFailed(error);
    }

    /**
     * Runs 50 ms later. With the network up and any error but 6, errorCount goes up; on the third
     * failure (maxErrorCount 3) it shows a toast and swipes the card left when a top-card listener
     * exists, skipping the UI updates below. Otherwise it refreshes the button, shows the error
     * toast, notifies the loading holder and hides the spinners.
     */
    protected void onPlayFailed(final int error) {
    	postDelayed(new Runnable() {
        	public void run() {
            	if(NetworkUtils.isNetworkAvailable(context) && error != 6) {
            		errorCount++;
            		if(errorCount >= maxErrorCount) {
            			if(cardView != null && cardView.getTopCardListener() != null) {
            				ToastUtils.showLong(context, "作品多次播放失败，系统自动切下一组");
            				cardView.getTopCardListener().selectLeft();
            				return;
            			}           			
            		}
            	}
            	
                updatePlayButton();
                MatchUtils.showPlayErrorToast(context, error);
                notifyMatchHelper();
                setLoadingVisible(false);
            }
        }, 50L);
    }

    @Override
    public void onBufferStart() {
    	if(trackStarted) {
    		ApmReporter2.getInstance().setSuccess(ApmDataEnum.AUDITION_BUFFER, true);
            ApmReporter2.getInstance().endTiming(ApmDataEnum.AUDITION_BUFFER, -2L);
    	}
    	
    	postDelayed(new Runnable() {
        	public void run() {
        		setLoadingVisible(false);
            }
        }, 50L);
    }

    @Override
    public void onBufferPause() {
    	if(trackStarted) {
    		ApmReporter2.getInstance().startTiming(ApmDataEnum.AUDITION_BUFFER, -2L);
    		bufferCount += 1;
    	}
    	
    	postDelayed(new Runnable() {
        	public void run() {
                setLoadingVisible(true);
            }
        }, 50L);
    }

    @Override
    public void onBufferingUpdate(int persent) {
    }
        
    @Override
    public void onPlayStop(boolean finished, boolean completePlay, int what) {
    	handlePlayStop(finished, completePlay, what);
    }

    /**
     * A complete play, or a finished play while an opus is still current, builds the completion
     * view. A stop with what other than -1 is treated as a failure and shows error toast code 0.
     * Plain stops with -1 only refresh the buttons after 100 ms.
     */
    protected void handlePlayStop(boolean finished, boolean completePlay, int what) {
    	DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("onPlayStop completePlay:").append(completePlay).toString());
    	if(completePlay) {
    		updatePlayCompleteView();
    	} else {
    		OpusBaseInfo currentOpusInfo = getCurrentOpusInfo();
    		if(finished && currentOpusInfo != null) {
    			updatePlayCompleteView();
    		} else if(what != -1) {    			
    			updatePlayButton();
    	        MatchUtils.showPlayErrorToast(context, 0);
    	        notifyMatchHelper();
    	        setLoadingVisible(false);    			
    		} else {
    			delayUpdateView();
    		}
    	}
    }

    @Override
    public void onPlayStopBefore(String hash) {
    	
    }

    @Override
    public void onProgress(long duration, long position) {
    	ensureActiveCard();
        updateLyricPosition(position);
        progress = clampToInt(position);
        updateSeekBar(clampToInt(duration), clampToInt(position));
    }

    private void ensureActiveCard() {
        if(cardView.getSelectedView() == null) {
            cardView.initActiveCard();
        }
    }

    /**
     * Values outside int range become 0 rather than wrapping, for example 3000000000 gives 0 and
     * 42 gives 42.
     */
    private int clampToInt(long value) {
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int)value : 0;
    }

    private void delayUpdateView() {
    	postDelayed(new Runnable() {
        	public void run() {
            	updatePlayButton();
            }
        }, 100L);
            
    }

    /**
     * Both buttons must exist on the selected card and the player must exist; otherwise nothing
     * changes. State 5 shows the pause button, activates a card if none is selected and hides the
     * spinners; every other state shows the play button.
     */
    protected void updatePlayButton() {
        ImageViewCompat playBtn = (ImageViewCompat)findCardView(R.id.ft);
        ImageViewCompat pauseBtn = (ImageViewCompat)findCardView(R.id.fu);
        if(playBtn != null && pauseBtn != null && player != null) {
            int playStatus = player.getPlayerState();
            if(playStatus == 5 || player.getPlayerState() == 5) {
            	playBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
                updateStatusView(true);
                notifyMatchHelper();
                setLoadingVisible(false);
            } else {
                DebugLog.warn("AuditionRadioPlayerDelegate", (new StringBuilder()).append("showPlayBtn ").append("playStatus != PlayController.KPLAYER_STATUS_PLAYING playStatus:").append(playStatus).toString());
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.INVISIBLE);
                updateStatusView(false);
            }
        }
    }

    /**
     * Sets two spinners on the selected card together. INVISIBLE keeps their layout space, so the
     * card does not shift.
     */
    protected void setLoadingVisible(boolean visible) {
        ProgressBar progressBar = (ProgressBar)findCardView(R.id.fo);
        if(progressBar != null) {
            if(visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
            	progressBar.setVisibility(View.INVISIBLE);
            }
        }
        
        ProgressBar progressBar2 = (ProgressBar)findCardView(R.id.gq);
        if(progressBar2 != null) {
        	if(visible) {
        		progressBar2.setVisibility(View.VISIBLE);
        	} else {
        		progressBar2.setVisibility(View.INVISIBLE);
        	}
        }
    }

    protected void notifyMatchHelper() {
    	if(matchHelper != null) {
    	    matchHelper.update();
    	}
    }

    /**
     * Only when no card is selected and playback is on does it ask the swipe view to set up an
     * active card; otherwise it only logs.
     */
    private void updateStatusView(boolean isPlaying) {
        if(cardView != null && cardView.getSelectedView() == null) {
            DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("updatePlayerStatusView getSelectedView() is null isPlaying:").append(isPlaying).toString());
            if(isPlaying) {
                cardView.initActiveCard();
            }
        }
    }

    private long toAbsoluteTime(long time) {
        return lyricOffset + time;
    }

    /**
     * Needs a non-null player. The bar and the total-time label change only when the player is at
     * 0 or the new position is non-zero, and the length is non-zero or the position is 0. For
     * example, position 0 while the player reports 3000 is skipped, and so is a length of 0 with
     * position 500.
     */
    protected void updateSeekBar(int max, int position) {
    	if((player.getCurrentPosition() == 0L || position != 0) && (max != 0 || position == 0)) {
    		KGSeekBar seekBar = (KGSeekBar)findCardView(R.id.fw);
            if(seekBar != null) {
            	seekBar.setProgress(position);
                seekBar.setMax(max);
            }
            int time = max; 
            String timeStr = String.format("%s", TimeUtils.formatTime(time));
            TextView maxText = (TextView)findCardView(R.id.fx);
            if(maxText != null) {
            	maxText.setText(timeStr);
            }
    	}              
    }

    /**
     * Needs a non-null lyric manager; it shifts the player time by lyricOffset, so offset 200 and
     * time 1500 shows the line at 1700.
     */
    protected void updateLyricPosition(long time) {
    	lyricPlayer.setPosition(toAbsoluteTime(time));
    	lyricPlayer.refresh();
    }

    /**
     * Only passes the file path on together with currentRadio. The listener is expected to parse
     * the file, for example through getLyricData.
     */
    protected void onLyricFileLoaded(String lyricFilePath, String md5) {
    	DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("loadLyric success filePath:").append(lyricFilePath).toString());
        if(lyricListener != null) {
        	lyricListener.onLyricLoaded(currentRadio, lyricFilePath);
        }
    }

    /**
     * Records the lyric failure in the "03" metric bucket before telling the listener.
     */
    protected void onLyricLoadFailed(int error) {
        DebugLog.warn("AuditionRadioPlayerDelegate", "loadLyric fail");
        ApmReporter.reportError(ApmDataEnum.AUDITION_PLAY, "03", 5, false);
        if(lyricListener != null) {
        	lyricListener.onLyricError(error);
        }
    }

    /**
     * Posts to the UI thread through the host activity; with no activity, or a null name, nothing
     * is shown.
     */
    private void showRadioToast(final String radioName) {
    	if(radioName != null) {
    		Activity radioActivity = getActivity();
    		if(radioActivity != null) {
    			radioActivity.runOnUiThread(new Runnable() {
    				public void run() {
    					TipManager.getInstance().show(radioName, null, true);
    				}
    			});
    		}
    	}
    }

    /**
     * Setting userStopped first makes the next secondTicker run end the countdown chain.
     */
    public void userPause() {
    	if(player != null) {
    		userStopped = true;
    		player.pauseByUser();
    	}
    }

    /**
     * Clears the per-card vote, lyric and error state and cancels the ticker, but leaves the
     * player alone.
     */
    public void reset() {
        playedSeconds = 0;
        voteEnabled = false;
        removeCallbacks(secondTicker);
        lyricData = null;
        
        if(lyricPlayer != null) {
        	lyricPlayer.setLyricData(null);
        }
        
        playedSeconds = 0;
        progress = 0;
        errorCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportStat();
        if(lyricPlayer != null) {
        	lyricPlayer.stop();
        	lyricPlayer.release();
        }
        this.resetPlayback();
        playingHash = null;
        
        removeCallbacks(secondTicker);
        unregisterReceivers();
        if(telephonyManager != null && phoneStateListener != null) {
        	telephonyManager.listen(phoneStateListener, 0);
        }
        
        phoneStateListener = null;
        lyricData = null;
    }

    /**
     * Does nothing without an adapter or once voting is on. Pending ticks are removed before
     * scheduling so that repeated calls from play, onPrepared and seeks never run two chains at
     * once.
     */
    protected void startVoteCountdown() {
    	if(cardAdapter != null && !voteEnabled) {
    	    removeCallbacks(secondTicker);
    	    scheduleTick();
    	}
    }

    /**
     * Posts the next tick while voting is off. When playedSeconds has reached 10, checkVoteTimeout
     * runs instead; it always returns true, so the chain ends there. After ten counted ticks,
     * roughly ten seconds of play, voting unlocks.
     */
    private void scheduleTick() {
    	if((cardAdapter == null || !voteEnabled) && (playedSeconds < 10 || !checkVoteTimeout())) {
    		postDelayed(secondTicker, 1000L);
    	}
    }

    /**
     * Sets voteEnabled and notifies the listener, so the vote timeout fires once per countdown.
     */
    private boolean checkVoteTimeout() {
        voteEnabled = true;
        if(voteListener != null) {
            voteListener.onVoteTimeout();
        }
        
        return true;
    }

    
    protected boolean onSeekStart(SeekBar seekBar) {
    	seeking = true;
    	return true;
    }

    /**
     * The drag is over: seeking is cleared and the timer stopped before seekToProgress jumps to
     * the position updateProgress saved during the drag.
     */
    private void onSeekStop(SeekBar kgSeekBar) {
    	seeking = false;
        KtvStatistics.onEvent(context, "ktv_schoolpk_voting_progressbar");
        int max = kgSeekBar.getMax();
        stopProgressTimer();
        seekToProgress();
        
        DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("onStopTrackingTouch lastProgress:").append(progress).toString());
        DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("onStopTrackingTouch max:").append(max).toString());
    }

    /**
     * Only a prepared player seeks. It restarts the timer and the vote countdown, which stopped
     * rescheduling while seeking was set.
     */
    private void seekToProgress() {
    	if(player != null && player.isPrepared()) {
    		player.startProgressTimer();
    		player.seekTo(progress);
    		startVoteCountdown();
    	}
    }

    /**
     * Runs for every seek bar change, including the ones made in code from onProgress. The lyrics
     * are moved here only while the user drags, because onProgress already moves them during
     * playback.
     */
    private void updateProgress(int currentProgress) {
    	progress = currentProgress; 
        TextView timeText = (TextView)findCardView(R.id.fv);
        if(timeText != null) {
            timeText.setText(String.format("%s", TimeUtils.formatTime(currentProgress)));
        }
        
        if(lyricPlayer != null && seeking) {
        	lyricPlayer.setPosition(toAbsoluteTime(progress));
        	lyricPlayer.refresh();
        }
    }

    private void registerHeadsetReceiver() {
        if(headsetReceiver == null) {
            headsetReceiver = new HeadsetControlReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.ktv.action.action_headset_control");
            BroadcastHelper.registerAppReceiver(headsetReceiver, filter);
        }
    }

    /**
     * The headset receiver is app-level and guarded against double registration. The outgoing-call
     * and volume receivers are system-level; the call filter gets priority 1.
     */
    private void registerReceivers() {
        registerHeadsetReceiver();
        callReceiver = new OutgoingCallReceiver();
        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        callFilter.setPriority(1);
        BroadcastHelper.registerSystemReceiver(callReceiver, callFilter);
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        BroadcastHelper.registerSystemReceiver(volumeReceiver, volumeFilter);
    }

    private void unregisterHeadsetReceiver() {
        if(headsetReceiver != null) {
            BroadcastHelper.unregisterAppReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private void unregisterReceivers() {
        unregisterHeadsetReceiver();
        
        if (callReceiver != null) {
            BroadcastHelper.unregisterSystemReceiver(callReceiver);
            callReceiver = null;
        }
        if (volumeReceiver != null) {
            BroadcastHelper.unregisterSystemReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * Clicks the pause button whatever its visibility, leaving the button's own handler to decide
     * what happens.
     */
    private void togglePlay() {
        ImageViewCompat pauseBtn = (ImageViewCompat)findCardView(R.id.fu);
        if(pauseBtn != null) {
            pauseBtn.performClick();
        }
    }

    public int getPlayerStatus() {
        return player != null ? player.getPlayerState() : 0;
    }

    public boolean isVoteEnabled() {
        return voteEnabled;
    }
    
    /**
     * Returns true once voting is allowed. Otherwise it computes the seconds left, for example
     * playedSeconds 4 gives 6 and shows a toast with that number and returns false. Zero or fewer
     * seconds left turns voting on instead.
     */
    public boolean checkVoteEnabled() {
        if(!voteEnabled) {
            int i = 10 - playedSeconds;
            if(i <= 0) {
                voteEnabled = true;
                DebugLog.warn("AuditionRadioPlayerDelegate", "enableVoted 已经播放了10秒了!");
            } else {
                String info = context.getString(R.string.nb, new Object[] { Integer.valueOf(i) });
                ToastUtils.show(context, info);
                return false;
            }
        }
        
        return true;
    }

    /**
     * Needs a current opus. The request object is created on first use and reused, and it is sent
     * with the stored activity id and the opus id.
     */
    private void reportPlayError() {
    	OpusBaseInfo opusBaseInfo = getCurrentOpusInfo();
    	if(opusBaseInfo != null) {
    		if(reportRequest == null) {
    			reportRequest = new ActivityOpusProtocol(context);
    		}
    		
    		int activityId = AuditionPreference.getInstance().getActivityId();
    		reportRequest.requestOpus(activityId, opusBaseInfo.getOpusId());
    	}
    }

    /**
     * Detaches this delegate and stops the progress timer and playback, releasing the player only
     * when the global player is stopped. After 100 ms, if the delegate is still alive, it shows
     * the play button and hides the pause button.
     */
    public void onEventMainThread(ShareEvent event) {
    	if(player != null) {
    		DebugLog.debug("AuditionRadioPlayerDelegate", (new StringBuilder()).append("onEventMainThread isPause:").append(isPause).toString());
    		clearPlayerListener();
    		player.stopProgressTimer();
    		if(KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
    			player.release();
    		}
    		stopPlayer();
    		postDelayed(new Runnable() {
    			public void run() {
    				if(isAlive) {
    					ImageViewCompat playBtn = (ImageViewCompat)findCardView(R.id.ft);
    					ImageViewCompat pauseBtn = (ImageViewCompat)findCardView(R.id.fu);
    					if(playBtn != null) {
                            playBtn.setVisibility(View.VISIBLE);		
    					}
    					
    					if(pauseBtn != null) {
    						pauseBtn.setVisibility(View.INVISIBLE);
    					}
    					updateStatusView(false);
    				}
    			}          
            }, 100L);		
    	}
    }

    /**
     * True when a start time was set, at least 5000 ms have passed, no track ever prepared and the
     * list is not empty. For example, a start 6000 ms ago with nothing prepared counts as a failed
     * play.
     */
    public boolean isPlayLongEnough() {
        boolean hasRadio = radioList != null && radioList.size() > 0;
        return startTime != 0 && System.currentTimeMillis() - startTime >= 5000
                && !ready && hasRadio;
    }

    /**
     * A stalled session reports failure: with no error it uses bucket "00", otherwise fs is "70"
     * plus the code padded to two digits, so error 7 gives "7007" and 103 gives "70103". Otherwise
     * it reports success with the buffer count.
     */
    private void reportStat() {
        if(isPlayLongEnough()) {
        	ApmReporter2.getInstance().setSuccess(ApmDataEnum.AUDITION_PLAY, false);
            if(errorCode == 0) {
                ApmReporter.reportError(ApmDataEnum.AUDITION_PLAY, "00", 7, false);
            } else {
            	ApmReporter2.getInstance().addParam(ApmDataEnum.AUDITION_PLAY, "te", "E4");
            	ApmReporter2.getInstance().addParam(ApmDataEnum.AUDITION_PLAY, "position", "00");
                String eCode = (new StringBuilder()).append(errorCode >= 10 ? "" : "0").append(errorCode).toString();
                ApmReporter2.getInstance().addParam(ApmDataEnum.AUDITION_PLAY, "fs", (new StringBuilder()).append("70").append(eCode).toString());
                ApmReporter.submit(ApmDataEnum.AUDITION_PLAY, false);
            }
        } else {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.AUDITION_PLAY, true);
            ApmReporter2.getInstance().addParam(ApmDataEnum.AUDITION_PLAY, "buf_cnt", (new StringBuilder()).append("").append(bufferCount).toString());
            ApmReporter2.getInstance().report(ApmDataEnum.AUDITION_PLAY, -2L);
        }
    }

    /**
     * Closes the metrics for the finished item and restarts both timings, the buffer count and the
     * track flag for the next one.
     */
    public void finishStat() {
        reportStat();
        ApmReporter2.getInstance().startTiming(ApmDataEnum.AUDITION_PLAY, -2L);
        ApmReporter2.getInstance().startTotalTiming(ApmDataEnum.AUDITION_PLAY, -2L);
        bufferCount = 0;
        trackStarted = false;
    }

	    public interface VoteListener {
	    	void onVoteTimeout();
	    }

	    public interface LyricLoadListener {
	    	void onLyricError(int error);
	    	void onLyricLoaded(RadioToJudge judge, String lyricFilePath);
	    }

	   /**
	    * Toggle commands click whichever of the pause and play buttons is visible, trying pause
	    * first. A "pause" command clicks pause only when it is visible, and other commands are
	    * ignored.
	    */
	   private class HeadsetControlReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if(TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
	        		String command = intent.getStringExtra("command");
	        		if(!("togglepause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command))) {
	        			if("pause".equals(command)) {
	        				ImageViewCompat pauseView = (ImageViewCompat)findCardView(R.id.fu);
	        				if(pauseView != null && pauseView.getVisibility() == View.VISIBLE) {
	        				    pauseView.performClick();
	        				}
	        			}
	        		} else {
	        			ImageViewCompat playView = (ImageViewCompat)findCardView(R.id.ft);
	        			ImageViewCompat pauseView = (ImageViewCompat)findCardView(R.id.fu);
	        			if(pauseView != null && pauseView.getVisibility() == View.VISIBLE) {
	        				pauseView.performClick();
	        			} else if(playView != null && playView.getVisibility() == View.VISIBLE) {
	        				playView.performClick();
	        			} 
	        		}
	        	}
            }
	    }

	    /**
	     * Holds the delegate weakly so the seek bar does not keep it alive; events are dropped
	     * once it is collected.
	     */
	    private static class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
	    	private WeakReference<AuditionRadioPlayerDelegate> delegateRef;

	        public ProgressChangeListener(AuditionRadioPlayerDelegate delegate) {
	            delegateRef = new WeakReference<AuditionRadioPlayerDelegate>(delegate);
	        }

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
	        	AuditionRadioPlayerDelegate playerDelegate = delegateRef.get();
	            if(playerDelegate != null) {
                	playerDelegate.updateProgress(newProgress);
                }
            }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        	AuditionRadioPlayerDelegate playerDelegate = delegateRef.get();
	            if(playerDelegate != null) {
                	playerDelegate.onSeekStart(seekBar);
                }
            }

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        	AuditionRadioPlayerDelegate playerDelegate = delegateRef.get();
	            if(playerDelegate != null) {
                	playerDelegate.onSeekStop(seekBar);
                }
            }

    }

	    /**
	     * Any outgoing call broadcast clicks the pause button of the selected card, if it has one.
	     */
	    class OutgoingCallReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            ImageViewCompat pauseView = (ImageViewCompat)findCardView(R.id.fu);
	            if(pauseView != null) {
	                pauseView.performClick();
	            }
            }
            
	}

	    /**
	     * Call states 0 (idle) and 1 (ringing) both call togglePlay; other states, such as an
	     * answered call, are ignored.
	     */
	    private static class CallStateListener extends PhoneStateListener {
	    	private WeakReference<AuditionRadioPlayerDelegate> delegateRef;

	        public CallStateListener(AuditionRadioPlayerDelegate delegate) {
	            delegateRef = new WeakReference<AuditionRadioPlayerDelegate>(delegate);
	        }

	        @Override
	        public void onCallStateChanged(int state, String phoneNumber) {
	            super.onCallStateChanged(state, phoneNumber);
	        
	            switch(state) {
	            default:
	            	break;
	            case 1:
	            case 0:
	            	if(delegateRef != null) {
	            		delegateRef.get().togglePlay();
	            	}
	            }
            }
    }

	    /**
	     * Has the player re-apply its volume each time the system volume changes.
	     */
	    private class VolumeChangeReceiver extends BroadcastReceiver {

		        @Override
		        public void onReceive(Context context, Intent intent) {
		        	if(intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
		        		NetPlayerHelper nph = player;
		        		if(nph != null) {
		        			nph.applyVolume();
		        		}
		        	}
	            }
	    }

	    /**
	     * It is an inner class, so it clears the outer loadingLyric directly, before forwarding;
	     * this lets the next loadLyric start even if the delegate reference has been cleared.
	     */
	    protected class LyricRequestCallback implements LyricHelper.LyricLoadCallback {
	    	 private WeakReference<AuditionRadioPlayerDelegate> delegateRef;	        
		     public LyricRequestCallback(AuditionRadioPlayerDelegate delegate) {
		    	delegateRef = new WeakReference<AuditionRadioPlayerDelegate>(delegate);
		    }

		    @Override
		    public void onLyricReady(String filePath, String md5) {
	            loadingLyric = false;
	            AuditionRadioPlayerDelegate playerDelegate = delegateRef.get();
	            if(playerDelegate != null) {
	            	playerDelegate.onLyricFileLoaded(filePath, md5);
	            }
        }

		    @Override
		    public void onFail(int what) {
		    	loadingLyric = false;
		    	AuditionRadioPlayerDelegate playerDelegate = delegateRef.get();
		    	if(playerDelegate != null) {
	            	playerDelegate.onLyricLoadFailed(what);
	            }
        }
}

	// counts played seconds until voting is allowed
	Runnable secondTicker = new Runnable() {
        // Each run counts one second only while not paused by the user and not seeking; otherwise
        // it does not reschedule, and counting resumes only through startVoteCountdown.
        public void run() {
            if(!userStopped && !seeking) {
                playedSeconds++;
                scheduleTick();
            }
        }
    };
}
