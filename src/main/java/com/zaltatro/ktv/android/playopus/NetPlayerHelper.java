/*
 * Wraps one of two singleton playback services, picked by the construction type, to play a source
 * identified by a hash string and report its life cycle to a single PlaybackListener. Callers
 * start with initPlaySource, which registers six stub callbacks through initPlayer and sets the
 * source through startPlay and playInternal; the service then calls back into the stubs. Each stub
 * holds only a weak reference and forwards to a private handler, and most handlers act only while
 * the delegate is active and not destroyed. Once preparation is reported, a 160 ms polling task
 * reports progress and detects the play end time or the clip end. onDestroy stops that task and
 * may detach the stubs.
 */
package com.zaltatro.ktv.android.playopus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.framework.service.KtvServiceBase;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.OnSeekCompleteListener;
import com.zaltatro.ktv.framework.service.PlainRecordServiceFour;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PreparedListener;

import java.lang.ref.WeakReference;

/**
 * A fragment-bound delegate; postDelayed, removeCallbacks, context and the destroyed and active
 * flags used below come from BaseDelegate.
 */
public class NetPlayerHelper extends BaseDelegate
{
  /**
   * Set by pausePlayback and onDestroy, and consumed once by the delayed task in onPlayStop, so
   * the stop that a pause causes is not taken for the end of playback.
   */
  protected boolean paused = false;
  private String playHash;
  private int startPosition;
  private float speed;
  /**
   * Set only inside the delayed task of onPrepared and cleared by resetPlayStatus; initPlaySource
   * uses it to seek within the loaded source instead of loading it again.
   */
  private boolean isPrepared = false;
  private int playerType = 1;
  /**
   * Combined with errorOccurred into the flag passed to stopPlayPerformance: true only when auto
   * resume is on and no error has been seen since the last playInternal.
   */
  private boolean autoResume = false;
  private boolean errorOccurred = false;
  private PreparedCallback preparedCallback;
  private CompletionCallback completionCallback;
  private SeekCallback seekCallback;
  private ErrorCallback errorCallback;
  private BufferCallback bufferCallback;
  private PlayStopCallback stopCallback;
  private CommonDialog loadingDialog;
  /**
   * Not updated by the polling task: it is set by the stop handler and zeroed on completion and on
   * reset.
   */
  private long currentPosition;
  /**
   * Keeps the last positive duration the player reported, and resetPlayStatus leaves it in place.
   */
  private long lastDuration;
  /**
   * When above zero, this replaces the player duration as the end used for progress and for
   * isPlayEnded.
   */
  private long clipEndTime;
  private long playerDuration;
  /**
   * When above zero, the polling task stops playback once the position reaches this time, and
   * warns the listener 1200 ms before it.
   */
  private long playEndTime;
  private PlaybackListener listener;
  /**
   * False from seekTo until the service reports that the seek is complete.
   */
  private boolean seekDone = true;

  /**
   * Makes onPlayStopBefore fire once per approach to the end time; it is cleared when the timer
   * stops at an end and on reset.
   */
  private boolean stopNotified = false;

  /**
   * The six stubs are built once and reused on each initPlayer call; their weak references stop
   * forwarding after this helper is collected.
   */
  public NetPlayerHelper(KtvBaseFragment fragment, int type)
  {
    super(fragment);
    this.playerType = type;
    this.preparedCallback = new PreparedCallback(this);
    this.completionCallback = new CompletionCallback(this);
    this.seekCallback = new SeekCallback(this);
    this.errorCallback = new ErrorCallback(this);
    this.bufferCallback = new BufferCallback(this);
    this.stopCallback = new PlayStopCallback(this);
  }

  public long getCurrentPosition() {
    return this.currentPosition;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public String getPlayHash() {
    return this.playHash;
  }

  public long getLastDuration() {
    return this.lastDuration;
  }

  public void setOnPlaybackListener(PlaybackListener listener) {
    this.listener = listener;
  }

  /**
   * Leaves playEndTime, lastDuration, errorOccurred and the listener as they are, so a caller that
   * reuses the helper must set those itself.
   */
  public void resetPlayStatus() {
    if (DebugLog.isDebug) {
      DebugLog.info("NetPlayerHelper", "resetPlayStatus");
    }

    this.playHash = null;
    this.isPrepared = false;
    this.playerDuration = 0L;
    this.clipEndTime = 0L;
    this.currentPosition = 0L;
    this.stopNotified = false;
  }

  /** Frees the helper for the next source: the timer stops and the hash and prepared state are cleared. */
  @Override
  public void release() {
    stopProgressTimer();
    resetPlayStatus();
  }

  public boolean isPrepared() {
    return this.isPrepared;
  }

  public long getClipEndTime() {
    return this.clipEndTime;
  }

  public void setClipEndTime(long time) {
    this.clipEndTime = time;
  }

  public long getPlayerDuration() {
    return this.playerDuration;
  }

  public void setPlayEndTime(long time) {
    this.playEndTime = time;
  }

  public long getPlayEndTime() {
    return this.playEndTime;
  }

  /**
   * Only forwards the flag to the player's fade-in switch; the volume is not changed here.
   */
  public void setMuted(boolean need) {
    getPlayer().setFadeInEnable(need);
  }

  /**
   * The service is looked up on every call and not cached; type 1 selects EventRecordServiceTwo
   * and any other value selects PlainRecordServiceFour.
   */
  private KtvServiceBase getPlayer() {
    KtvServiceBase player = null;
    switch (playerType) {
	case 1:
		player = EventRecordServiceTwo.getInstance();
		break;
	default:
		player = PlainRecordServiceFour.getInstance();
    	}
    return player;
  }

  /**
   * isSeekComplete returns false until onSeekComplete sets seekDone back to true.
   */
  public void seekTo(int time) {
    this.seekDone = false;
    getPlayer().seekTo(time);
  }

  /**
   * All the stubs share this pattern: a weak reference to the helper and a null check before
   * forwarding, so a callback that arrives after collection does nothing.
   */
  private static class PreparedCallback extends PreparedListener.Stub {

	private WeakReference<NetPlayerHelper> owner;
	
	public PreparedCallback(NetPlayerHelper weakReference) {
		this.owner = new WeakReference<NetPlayerHelper>(weakReference);
	}
	    
    @Override
    public void onPrepared() throws RemoteException {
      NetPlayerHelper mClass = this.owner.get();
      if (mClass != null) {
    	  mClass.onPrepared();
	  }
    }
  }

  /**
   * The state changes are made 50 ms later on the delegate's handler, and destroyed and active are
   * checked again inside the task because they can change during the delay; it then sets the
   * service's current player to 2 for type 1 and 4 otherwise, marks the helper prepared, notifies
   * the listener and starts polling.
   */
  private void onPrepared() {
		if (DebugLog.isDebug) {
			DebugLog.info("NetPlayerHelper", "onPrepared call playHash:" + this.playHash);
		}
	  
	  if ((this.context != null) && (getHost() != null)) {
		  this.postDelayed(new Runnable() {
		
		      @Override
		      public void run() {
		
		    	if ((!NetPlayerHelper.this.destroyed) && (active)) {
		  			getPlayer().setCurrentPlayer((NetPlayerHelper.this.playerType == 1) ? 2 : 4);
		  			NetPlayerHelper.this.isPrepared = true;
		  			if (DebugLog.isDebug) {
		  				DebugLog.info("NetPlayerHelper", "onPrepared call");
		  			}
		  			if (NetPlayerHelper.this.listener != null) {
		  				NetPlayerHelper.this.listener.onPrepared(isPrepared, playHash);
		  			}
		  			startProgressTimer();
		    	}
		      }
		  }, 50L);
	  } else {
	      if (DebugLog.isDebug) {
	    	DebugLog.warn("NetPlayerHelper", "setOnPreparedListener callback fragment have destroyed"); 
	  	  }
	  }
	}

  private static class CompletionCallback extends CompletionListener.Stub {

	private WeakReference<NetPlayerHelper> owner;
	
	public CompletionCallback(NetPlayerHelper weakReference) {
		this.owner = new WeakReference<NetPlayerHelper>(weakReference);
	}

	@Override
    public void onCompletion() throws RemoteException {
		  NetPlayerHelper mClass = this.owner.get();
		  if (mClass != null) {
			  mClass.onPlayCompletion();
		  }
    }
  }

	/**
	 * Zeroes the cached position before notifying, so getCurrentPosition reports 0 after a
	 * completed play.
	 */
	private void onPlayCompletion() {
		if (DebugLog.isDebug) {
			DebugLog.info("NetPlayerHelper", "playOnCompletion playHash:"
					+ playHash);
		}
		if ((!destroyed) && (active)) {
			currentPosition = 0L;
			if (listener != null)
				listener.onCompletion();
		}
	}

  private static class SeekCallback extends OnSeekCompleteListener.Stub {

	private WeakReference<NetPlayerHelper> owner;
	
	public SeekCallback(NetPlayerHelper weakReference) {
		this.owner = new WeakReference<NetPlayerHelper>(weakReference);
	}
    
    @Override
    public void onSeekComplete() throws RemoteException {
		NetPlayerHelper mClass = this.owner.get();
		if (mClass != null) {
			mClass.onSeekComplete();
		}
    }
  }

  /**
   * Only clears the pending-seek state; the listener gets no seek notice.
   */
  private void onSeekComplete() throws RemoteException {
    if (DebugLog.isDebug) {
      DebugLog.info("NetPlayerHelper", "playOnSeekCompletion getPlayPositionMs = " + getPlayPosition());
    }
    this.seekDone = true;
  }

  private static class ErrorCallback extends OnErrorListener.Stub {

	private WeakReference<NetPlayerHelper> owner;
		
	public ErrorCallback(NetPlayerHelper weakReference) {
		this.owner = new WeakReference<NetPlayerHelper>(weakReference);
	}
			    
    @Override
    public void onError(int what, int extra) throws RemoteException {
      NetPlayerHelper mClass = this.owner.get();
      if (mClass != null) {
    	  mClass.onPlayError(what, extra);
      }
    }
  }

  /**
   * errorOccurred stays true until the next playInternal, so a pause or destroy in between passes
   * false to stopPlayPerformance.
   */
  private void onPlayError(int what, int extra) {
    if (DebugLog.isDebug) {
      DebugLog.error("NetPlayerHelper", "onError:what=" + what + ",extra=" + extra + " playHash:" + this.playHash);
    }
    if ((!this.destroyed) && (this.active)) {
      this.errorOccurred = true;
      if (this.listener != null)
        this.listener.onError2(what, extra);
    }
  }

  /**
   * Forwards three buffering events: enough data to go on, too little data so playback pauses, and
   * a percentage update.
   */
  private static class BufferCallback extends PlayerBufferListener.Stub {

	private WeakReference<NetPlayerHelper> owner;
	
	public BufferCallback(NetPlayerHelper weakReference) {
		this.owner = new WeakReference<NetPlayerHelper>(weakReference);
	}
    
    @Override
    public void onBufferEnoughStart() throws RemoteException {
      NetPlayerHelper mClass = this.owner.get();
      if (mClass != null) {
    	  mClass.onBufferEnough();
      }
    }

    @Override
    public void onBufferNotEnoughPause() throws RemoteException {
      NetPlayerHelper mClass = this.owner.get();
      if (mClass != null) {
    	  mClass.onBufferNotEnough();
      }
    }

    @Override
    public void onBufferingUpdate(int percent) throws RemoteException {
      NetPlayerHelper mClass = this.owner.get();
      if (mClass != null) {
    	  mClass.onBufferProgress(percent);
      }
    }
  }

  private void onBufferEnough() {
	if (DebugLog.isDebug) {
		DebugLog.info("NetPlayerHelper", "onBufferEnoughStart playHash:" + playHash);
	}
	if ((!destroyed) && (active) && (listener != null)) {
		listener.onBufferStart();
	}
  }

  private void onBufferNotEnough() {
	if (DebugLog.isDebug){
		DebugLog.info("NetPlayerHelper", "onBufferNotEnoughPause playHash:" + playHash);
	}
	if ((!destroyed) && (active) && (this.listener != null))
		this.listener.onBufferPause();
	}

	/**
	 * Unlike the other handlers, this one forwards without checking destroyed or active.
	 */
	private void onBufferProgress(int percent) {
		if (this.listener != null)
			this.listener.onBufferingUpdate(percent);
	}

  private static class PlayStopCallback extends PlayerStopListener.Stub {
	  private WeakReference<NetPlayerHelper> owner;
	  
	  public PlayStopCallback(NetPlayerHelper weakReference) {
		  this.owner = new WeakReference<NetPlayerHelper>(weakReference);
	  }
	  
	  @Override
	  public void onPlayStop(int stopReason) throws RemoteException {
		  NetPlayerHelper mClass = this.owner.get();
		  if (mClass != null) {
			  mClass.onPlayStop(stopReason);
		  }
	  }
  }

  /**
   * stopReason is only logged. After 50 ms the task either consumes a pending pause flag, or reads
   * the position and reports a natural end.
   */
  private void onPlayStop(int stopReason) throws RemoteException {
	if (DebugLog.isDebug) {
		DebugLog.info("NetPlayerHelper", "onPlayStop errorCode:" + stopReason);
	}
	if ((!destroyed) && (active)) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (paused) {
					paused = false;
				} else {
					currentPosition = getPlayer().getPlayPosition();
					// For example, with clipEndTime 0 and a player duration of 180000, a position
					// of 180000 reports an end and stops polling, while 179000 does nothing.
					if (isPlayEnded(currentPosition)) {
						if (listener != null) {
							listener.onPlayStop(true, true, 0);
						}
						stopProgressTimer();
					}
				}
			}
	      }, 50L);
	  }
  }

  /**
   * When isStopPlay is true, askOtherStop is sent before the stubs are registered; the six
   * listeners are then attached to whichever service getPlayer returns.
   */
  public void initPlayer(boolean isStopPlay) {
    if (isStopPlay) {
      getPlayer().askOtherStop();
    }
    if (DebugLog.isDebug) {
      DebugLog.info("NetPlayerHelper", "initPlayer");
    }
    getPlayer().setPreparedListener(this.preparedCallback);
    getPlayer().setCompletionListener(this.completionCallback);
    getPlayer().setSeekCompletionListener(this.seekCallback);
    getPlayer().setErrorListener(this.errorCallback);
    getPlayer().setPlayerBufferListener(this.bufferCallback);
    getPlayer().setPlayerStopListener(this.stopCallback);
  }

  /**
   * Each tick reads the position and duration, reports progress, and then ends in exactly one way:
   * a stop at playEndTime, a stop at the clip or player end, or scheduling itself again.
   */
  private Runnable progressTask = new Runnable() {
    @Override
    public void run() {
      long position = getPlayer().getPlayPosition();
      playerDuration = getPlayer().getPlayDuration();
      if (playerDuration > 0L) {
        lastDuration = playerDuration;
      }
      // A clip end of 45000 with a player duration of 60000 reports 45000 as the duration.
      long duration = clipEndTime > 0L ? clipEndTime : playerDuration;
      if (listener != null) {
        listener.onProgress(duration, position);
      }

      // notify once, shortly before the end time is reached
      if ((!stopNotified) && (playEndTime > 0L) && (position >= playEndTime - 1200L) && (position < duration)) {
        if (listener != null) {
          listener.onPlayStopBefore(playHash);
          if (DebugLog.isDebug) {
            DebugLog.info("NetPlayerHelper", "onPlayStopBefore playHash:" + playHash);
          }
        }
        stopNotified = true;
      }
      // With playEndTime 30000 and duration 60000, the tick at 28800 or later warns once and the
      // tick at 30000 or later stops with manual set to false. If playEndTime is not below the
      // duration, this branch cannot fire and the end falls to isPlayEnded.
      if ((playEndTime > 0L) && (position >= playEndTime) && (position < duration)) {
        stopNotified = false;
        stopProgressTimer();
        if (listener != null) {
          if (DebugLog.isDebug) {
            DebugLog.info("NetPlayerHelper", "###onPlayStop netPlayerType:" + playerType + " currentProgress:" + position + " playEndTime:" + playEndTime);
          }
          listener.onPlayStop(true, false, 0);
        }
      } else if (isPlayEnded(position)) {
        stopNotified = false;
        stopProgressTimer();
        if (listener != null)
          listener.onPlayStop(true, true, 0);
      }
      else {
        // Polling continues only while neither end condition holds.
        postDelayed(this, 160L);
      }
    }
  };

  public void stopProgressTimer() {
    removeCallbacks(this.progressTask);
  }

  /**
   * The pending task is removed first, so repeated starts leave only one task queued.
   */
  public void startProgressTimer() {
    removeCallbacks(this.progressTask);
    postDelayed(this.progressTask, 160L);
  }

  public long getPlayPosition() {
    return getPlayer().getPlayPosition();
  }

  /**
   * A length of zero never counts as ended; with clipEndTime 0 and playerDuration 0, any position
   * returns false.
   */
  private boolean isPlayEnded(long progress) {
    long length = this.clipEndTime > 0L ? this.clipEndTime : this.playerDuration;
    return (length > 0L) && (progress >= length);
  }

  /**
   * Cancel dismisses the dialog and, when exitAfterConfirm is set, finishes the fragment. Confirm
   * turns off the need-to-confirm setting and runs onCancelTask.
   */
  protected void showConfirmDialog(final boolean exitAfterConfirm, final Runnable onCancelTask)
  {
    Dialog dialog = new ConfirmDialog(this.context, new ConfirmDialog.ConfirmDialogListener()
    {
      @Override
      public void onCancel(Dialog dialog) {
        dialog.dismiss();
        if (exitAfterConfirm && NetPlayerHelper.this.getFragment() != null) {
          NetPlayerHelper.this.getFragment().finish(true);
        }
      }

      @Override
      public void onConfirm(Dialog dialog)
      {
        dialog.dismiss();
        SettingsManager.getInstance().setNeedPlayConfirm(false);
        if (onCancelTask != null)
          onCancelTask.run();
      }
    });
    ((ConfirmDialog)dialog).setConfirmText("播放");
    dialog.show();
  }

  /**
   * Marks the stop as a pause before asking the service to stop, so onPlayStop skips its end check
   * once.
   */
  public void pausePlayback() {
    this.paused = true;
    stopProgressTimer();
    getPlayer().stopPlayPerformance((this.autoResume) && (!this.errorOccurred));
  }

  public void stopPlayback() {
    getPlayer().askOtherStop();
  }

  public void pausePlayer() {
    getPlayer().pausePlay();
  }

  /**
   * The hash and start position are stored before any confirm dialog appears; when confirmation is
   * required, playInternal runs only after the user confirms.
   */
  private void startPlay(String hash, final int position, boolean showConfirm) {
    this.playHash = hash;
    this.startPosition = position;
    if ((showConfirm) && (DisplayUtils.shouldConfirmPlay(this.context)))
      showConfirmDialog(true, new Runnable() {
        @Override
        public void run() {
          NetPlayerHelper.this.playInternal(position);
        }
      });
    else
      playInternal(position);
  }

  /**
   * Stops polling before pausing and reports errorTime -1, which separates a user pause from the
   * ends the polling task reports with 0.
   */
  public void pauseByUser()
  {
    stopProgressTimer();
    pausePlayer();
    if (DebugLog.isDebug) {
      DebugLog.info("NetPlayerHelper", "###playPauseHandle pausePlay netPlayerType:" + this.playerType);
    }
    if (this.listener != null)
      this.listener.onPlayStop(false, false, -1);
  }

  /**
   * Offline, a network dialog is shown and playback resumes on dismissal only if the device is
   * online by then; online, a confirm dialog may come first, and its cancel does not finish the
   * fragment.
   */
  public void resumePlay()
  {
    if (!EnvironmentHelper.isOnline()) {
      showNetworkDialog(new Runnable() {
        @Override
        public void run() {
          NetPlayerHelper.this.resumeNow();
        }
      });
    }
    else if (DisplayUtils.shouldConfirmPlay(this.context)) {
      showConfirmDialog(false, new Runnable() {
        @Override
        public void run() {
          NetPlayerHelper.this.resumeNow();
        }
      });
    } else
      resumeNow();
  }

  /**
   * Does nothing once the delegate is destroyed. For the same prepared hash it seeks and restarts
   * polling without reloading; otherwise it registers the callbacks, stops the service if it is
   * playing, and starts the new source.
   */
  public void initPlaySource(String playHash, int startPos, boolean isInitPlayer, boolean showConfirm)
	{
	  if (!destroyed) {
		  if (this.isPrepared && this.playHash != null && this.playHash.equals(playHash)) {
			    seekTo(startPos);
			    startProgressTimer();
			    if (DebugLog.isDebug) {
			    	DebugLog.info("NetPlayerHelper", "initPlaySource 上次播放过了，直接seekTo isPrepared:" 
			    		+ this.isPrepared + " playHash:" + playHash + " isStopOtherPlay:" + isInitPlayer);
			    }
	  		} else {
	  		  	if (DebugLog.isDebug) {
	  		  		DebugLog.info("NetPlayerHelper", "initPlaySource 未播放过或者停止后重新播放");
			    }
	  		  	initPlayer(isInitPlayer);
			  	// The service counts as playing when its status is 5 or 6.
			  	if (isPlaying()) {
			    	if (DebugLog.isDebug) {
			    		DebugLog.info("NetPlayerHelper", "initPlaySource playing stopPlay");
			    	}
			    	getPlayer().stopPlay();
			  	}
			  	if (DebugLog.isDebug) {
			  		DebugLog.info("NetPlayerHelper", "resumePlay restart play");
			  	}
			  	startPlay(playHash, startPos, showConfirm);
	  		}
	  }
	}

  private boolean isPlaying() {
	return (getPlayer().getPlayStatus() == 6) || (getPlayer().getPlayStatus() == 5);
	}

  public void setVolume(float volume) {
    getPlayer().setPlayPlayerVolume(volume);
  }

  /** The player kind given at construction (1 or 2). */
  public int getSourceType() {
    return this.playerType;
  }

  /** Drops the playback listener, so a released player reports nothing more. */
  public void clearCallbacks() {
    this.listener = null;
  }

  public void mute() {
    getPlayer().setPlayPlayerVolume(0.0F);
  }

  /**
   * Scales the system volume by speed, capped at 3, and the capped value is written back to speed.
   * For example, volume 10 with speed 1.5 gives 15, and with speed 5 gives 30. A speed of 0 or
   * less leaves the volume unscaled.
   */
  public void applyVolume() {
    KtvBaseFragment fragment = getFragment();
    if (fragment != null) {
      int volume = DisplayUtils.getVolume(fragment.getActivity());
      if (speed > 0.0F)
      {
        speed = Math.min(speed, 3.0F);
        volume = (int)(volume * speed);
      }
      getPlayer().setPlayPlayerVolume(volume);
    }
  }

  private void resumeNow() {
    getPlayer().startPlay();
  }

  /**
   * An empty or null hash does nothing. Status 5 leads to a pause before the new source is set,
   * and errorOccurred is cleared so that a new play starts with no error.
   */
  private void playInternal(int startPosition) {
    if (!TextUtils.isEmpty(this.playHash)) {
      if (DebugLog.isDebug) {
        DebugLog.info("NetPlayerHelper", "play:" + this.playHash);
      }
      if (getPlayer().getPlayStatus() == 5) {
        getPlayer().pausePlay();
      }
      this.errorOccurred = false;
      getPlayer().setPlaySourceWithPosition(this.playHash, startPosition);
    }
  }

  public int getPlayerState() {
    return getPlayer().getPlayStatus();
  }

  /**
   * A new dialog is created only when none is showing. The dismiss listener runs onDismiss only if
   * the device is online by then.
   */
  protected void showNetworkDialog(final Runnable onDismiss) {
    if ((this.loadingDialog == null) || (!this.loadingDialog.isShowing())) {
      this.loadingDialog = new CommonDialog(this.context);
  	  this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if ((EnvironmentHelper.isOnline()) && (onDismiss != null))
            onDismiss.run();
          }
        }
      );
      if (this.loadingDialog.isShowing())
        this.loadingDialog.dismiss();
      this.loadingDialog.show();
    }
  }

  public void setAutoResume(boolean auto) {
    this.autoResume = auto;
  }

  /**
   * The shown calls pass onPlayStop the values (true, true, 0) at the clip or player end, (true,
   * false, 0) at playEndTime, and (false, false, -1) on a user pause.
   */
  public static abstract interface PlaybackListener {
    public abstract void onPrepared(boolean prepare, String playHash);

    public abstract void onCompletion();

    public abstract void onPlayStop(boolean finishPlay, boolean manual, int errorTime);

    public abstract void onPlayStopBefore(String playHash);

    public abstract void onProgress(long duration, long position);

    public abstract void onError2(int what, int extra);

    public abstract void onBufferStart();

    public abstract void onBufferingUpdate(int percent);

    public abstract void onBufferPause();
  }

  /**
   * The volume is applied first, then the pause flag is set and polling stops. For type 1, the
   * service is stopped and the stubs are detached only when the global play delegate reports the
   * player stopped; for any other type, both happen every time. The stub fields are cleared at the
   * end, so a later initPlayer would register nulls.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    applyVolume();
    this.paused = true;
    stopProgressTimer();
    if (this.playerType == 1) {
    	if (KtvOpusGlobalPlayDelegate.getInstance(this.context).isPlayerStopped()) {
          EventRecordServiceTwo.getInstance().stopPlayPerformance((this.autoResume) && (!this.errorOccurred));
          resetCallbacks();
		}
	} else {
		resetCallbacks();
        PlainRecordServiceFour.getInstance().stopPlayPerformance((this.autoResume) && (!this.errorOccurred));
	}
    removeCallbacks(this.progressTask);
    this.preparedCallback = null;
    this.completionCallback = null;
    this.seekCallback = null;
    this.errorCallback = null;
    this.bufferCallback = null;
    this.stopCallback = null;
  }

  /**
   * Clears all six listener slots on the service getPlayer currently returns.
   */
  private void resetCallbacks() {
    getPlayer().setPreparedListener(null);
    getPlayer().setCompletionListener(null);
    getPlayer().setSeekCompletionListener(null);
    getPlayer().setErrorListener(null);
    getPlayer().setPlayerBufferListener(null);
    getPlayer().setPlayerStopListener(null);
  }

  /**
   * Returns the service's stream status as the buffer percentage, with no conversion.
   */
  public int getBufferPercent() {
    return getPlayer().getStreamStatus();
  }

  /**
   * False while a seek started through seekTo is still pending.
   */
  public boolean isSeekComplete() {
    return this.seekDone;
  }
}
