/*
 * Keeps a queue of opus items and drives the shared EventRecordServiceTwo engine through it, while
 * also serving as the mini bar's controller. Entry points such as playAll, playOpus, appendList,
 * playNext and playPrevious set mOpusIndex and call innerPlayOpus. That method stops the engine
 * and goes through prepareToPlay and the optional offline or mobile-data dialogs to checkAndPlay,
 * where mPlayingOpus is taken from the queue and the source is set. Engine callbacks arrive
 * through weakly held listener objects and lead to onPrepared (start, notification, listen-time
 * counting), completion (advance or repeat), error and stop handling. A handler runs two
 * self-rescheduling chains, a 300 ms mini bar progress refresh and a 100 ms listen-time counter,
 * and call-state and broadcast listeners pause and resume play around phone calls.
 */
package com.zaltatro.ktv.framework.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ktvplayingbar.MiniBarInterface;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.event.PlayControlEvent;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.event.PlayerStopEvent;
import com.zaltatro.ktv.android.notification.UserInfoFetcher;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.util.SongListUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.event.OpusIdEvent;
import com.zaltatro.ktv.android.playopus.event.SortTypeEvent;
import com.zaltatro.ktv.android.playopus.event.ScrollPositionEvent;
import com.zaltatro.ktv.android.playopus.event.CountPairEvent;
import com.zaltatro.ktv.android.playopus.event.ItemPositionEvent;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.playopus.event.ExitEvent;
import com.zaltatro.ktv.android.playopus.event.CancelEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.event.SelectIndexEvent;
import com.zaltatro.ktv.android.protocol.opus.OpusListenProtocol;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.android.song.entity.Song2;
import com.zaltatro.ktv.playbar.MiniBarController;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.OnInfoListener;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 作品播放器代理类
 */
public class KtvOpusGlobalPlayDelegate implements MiniBarController {
	/** 单曲播放*/
	public static final int MODE_SINGLE = 2;
	/** 列表播放 */
	public static final int MODE_CYCLE = 1;
	private static final String TAG = "KtvOpusGlobalPlayDelegate";
	/**
	 * Message codes for handlerMessage: MSG_UPDATE_MINIBAR drives the progress refresh loop and
	 * MSG_COUNT_VALID_TIME drives the listen-time counter.
	 */
	public static final int MSG_UPDATE_MINIBAR = 1;
	public static final int MSG_COUNT_VALID_TIME = 3;
	/**
	 * Delay in ms between mini bar progress refreshes, so progress is redrawn about three times a
	 * second while status is 3.
	 */
	private final int MINIBAR_UPDATE_FREQUENCY = 300;

	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed delegate.
	 */
	private static volatile KtvOpusGlobalPlayDelegate instance;
	/** 当前列表 */
	private List<KtvGenericOpus> mPlayingList;
	/** 整个播放器的最大队列个数（追加的所有列表） */
	private static final int QUEUE_MAX_SIZE = 100;
	/**
	 * Mini bar status as set by setBarStatus, starting and reset by close to 2. Here only 3 and 1
	 * change behaviour: 3 enables the progress refresh loop, and 1 makes the broadcast receiver,
	 * the call handling and MainHandler ignore their input.
	 */
	private int status = 2;
	/**
	 * The opus that was current before the last switch; checkShouldStatisticValidTime compares
	 * against it to decide whether to restart the listen-time count.
	 */
	private KtvGenericOpus mLastOpus;
	private KtvGenericOpus mPlayingOpus;
	private int mPlayMode = MODE_CYCLE;
	/**
	 * Position of the current item in mPlayingList, or -1 when none is chosen; if it is out of
	 * range, checkAndPlay does nothing.
	 */
	private int mOpusIndex = -1;
	protected Handler mMainHandler;
	/**
	 * Set by the outgoing-call broadcast when play status was 5 at dial time, so that the idle
	 * call state can resume play.
	 */
	private boolean outgoingCall = false;
	protected TelephonyManager mTelephonyManager;
	private boolean mPlayingFlag = false;// 标志在打电话之前是否正在播放歌曲
	/**
	 * Last play status read in startPlay; a value of 7 there marks the player as stopped.
	 */
	private int mPlayState = -1;// 播放状态
	/**
	 * True after a stop event or an error. startPlay then re-prepares the source instead of
	 * resuming, and the call and broadcast handling is skipped.
	 */
	private boolean mPlayerStopped = false;
	private KTVPhoneStateListener phoneStateListener;

	/**
	 * Engine callback objects, created once in initialize and installed by addPlayerListener; each
	 * one holds this delegate only through a weak reference.
	 */
	private OnNetPlayerBufferListener onPlayerBufferListener;
	private OnNetPlayerCompletionListener onPlayerCompletionListener;
	private OnNetPlayerErrorListener onPlayerErrorListener;
	private OnNetPlayerPreparedListener onPlayerPreparedListener;
	private OnNetPlayerStopListener onPlayerStopListener;
	private OnNetPlayerInfoListener onPlayerInfoListener;
	private OnSetPlayControlProtocolStubImp onSetPlayControlProtocol;
	/**
	 * Registers with EventBus for the onEventMainThread handlers; mActivity is set before
	 * initialize because initialize uses it for the telephony service lookup.
	 */
	public KtvOpusGlobalPlayDelegate(final Activity activity) {
		this.mActivity = activity;
		EventBus.getDefault().register(this);
		initialize();
	}

	/**
	 * Only the first call's activity builds the instance; later calls return that instance and
	 * ignore their argument, so setActivity is the way to switch activities.
	 */
	public static KtvOpusGlobalPlayDelegate getInstance(final Activity activity) {
		if (instance == null) {
			synchronized (KtvOpusGlobalPlayDelegate.class) {
				if (instance == null) {
					instance = new KtvOpusGlobalPlayDelegate(activity);
				}
			}
		}
		return instance;
	}

	@Override
	public void play() {
		// innerContinue may show the offline or mobile-data dialog first, so playback starts only
		// after the user confirms.
		innerContinue();
		KtvStatistics.onEvent(mActivity, "ktv_click_minibar_play");
	}

	@Override
	public void next() {
		playNext();
		KtvStatistics.onEvent(mActivity, "ktv_click_minibar_next");
	}

	@Override
	public void close() {
		if(DebugLog.isDebug){
			DebugLog.debug(TAG, "close()");
		}
		stopPlay();
		if (mPlayingList != null) {
			// clear empties the list object itself, which after playAll or a first appendList is
			// the caller's own list.
			mPlayingList.clear();
		}
		if (mPlayingOpus != null) {
			mPlayingOpus = null;
		}
		if(mMainHandler!=null){
			// Removing all messages ends both the progress refresh loop and the listen-time
			// counter, and the time counted so far is not reported. It also cancels a pending
			// resume posted after a call.
			mMainHandler.removeCallbacksAndMessages(null);
		}
		status = 2;
		// With no index and an empty queue, hasPlayList is false and checkAndPlay has nothing to
		// play until a new list arrives.
		mOpusIndex = -1;
		KtvStatistics.onEvent(mActivity, "ktv_click_minibar_close");
	}

	@Override
	public void pause() {
		if(DebugLog.isDebug){
			DebugLog.debug(TAG, "pause()");
		}
		// Only the engine is paused; mPlayerStopped stays false, so a later startPlay resumes
		// through start() instead of re-preparing the source.
		EventRecordServiceTwo.getInstance().pausePlay();
        if (mMiniBarInterface != null) {
    		mMiniBarInterface.showPause();
        }
        KtvStatistics.onEvent(mActivity, "ktv_click_minibar_pause");
	}

	/**
	 * Only one recommendation is kept, and each reportRecommendType call replaces it. Example:
	 * after reportRecommendType(42, 3, ...), getRecommendType(42) gives 3 and getRecommendType(7)
	 * gives 0.
	 */
	private long recommendOpusId;
	private int recommendType;
	private String[] recommendExtras;

	/** Notes how the opus about to play was recommended (type and extras), kept for its play report. */
	public void reportRecommendType(long opusId, int type, String extra1, String extra2, String extra3) {
		this.recommendOpusId = opusId;
		this.recommendType = type;
		this.recommendExtras = new String[]{extra1, extra2, extra3};
	}

	/** The recommend type noted for the opus, 0 when none was noted. */
	public int getRecommendType(long opusId) {
		return opusId == recommendOpusId ? recommendType : 0;
	}

	/** Another player took over (e.g. a song preview): with true the mini bar stops showing playing. */
	public void playListChanged(boolean changed) {
		if (changed && mMiniBarInterface != null) {
			mMiniBarInterface.showPause();
		}
	}

	@Override
	public boolean hasPlayList() {
		return !CollectionUtils.isEmpty(mPlayingList);
	}
	
	@Override
	public void appendAndPlay(List<KtvGenericOpus> list) {
		// appendList starts playback itself: it switches to the first appended item, or resumes
		// when that item is already the current one.
		appendList(list);
	}

	@Override
	public void startOpusFragment(long opusId, String opusHash) {
		if(DebugLog.isDebug){
			DebugLog.debug(TAG, "startOpusFragment :"+opusId);
		}
		Bundle bundle = new Bundle();
		// A current opus takes precedence over the arguments: a different opusId is only logged,
		// and the page opens for the opus that is actually current.
		if(mPlayingOpus!=null){
			bundle.putLong("PLAY_OPUS_ID_KEY",
					mPlayingOpus.getKtvOpusId());
			bundle.putInt("PLAY_OWNER_ID_KEY", mPlayingOpus.getKtvOpusAuthorId());
			bundle.putString("PLAY_OPUS_NAME_KEY", mPlayingOpus.getKtvOpusName());
			bundle.putString("PLAY_OPUS_HASH_KEY", mPlayingOpus.getKtvOpusHash());
			if(opusId != mPlayingOpus.getKtvOpusId()){
				if(DebugLog.isDebug){
					DebugLog.debug(TAG, "startOpusFragment error: playingId"+mPlayingOpus.getKtvOpusId());
				}
			}
			FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
		} else {
			if(DebugLog.isDebug){
				DebugLog.debug(TAG, "startOpusFragment error mPlayingOpus is null:"+opusId);
			}
			// Without a current opus only the given id and hash go into the bundle, because no
			// name or owner is available here.
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
			FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
		}
		KtvStatistics.onEvent(mActivity, "ktv_click_minibar_works");
	}
	
	private ConfirmDialog ktvFlowTipsDialog;
	private CommonDialog mOfflineSettingDialog;
	private Activity mActivity;
	private MiniBarInterface mMiniBarInterface;

	public void setKtvNotifyInterface(MiniBarInterface miniBarInterface) {
		this.mMiniBarInterface = miniBarInterface;
	}
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}
	public void setBarStatus(int status) {
		if(DebugLog.isDebug){
			DebugLog.debug(TAG, "setBarStatus :"+status);
		}
		// Only a change into status 3 starts updateMiniBar, which then reschedules itself. Setting
		// 3 again does not start a second loop, and leaving 3 lets the loop end on its next tick.
		int curStatus = this.status;
		this.status = status;
		if(curStatus != status&&status == 3){
			updateMiniBar();
		}
	}
	public KtvGenericOpus getCurrentOpus() {
		return mPlayingOpus;
	}
	public void playAll(List<KtvGenericOpus> list) {
		// A null or empty list is ignored and the current queue is kept. Otherwise the given list
		// becomes the queue itself, and play restarts from its first item.
		if (list != null && list.size() > 0) 
		{
			mPlayingList = list;
			mOpusIndex = 0;
			innerPlayOpus();
		}
	}
	public void startPlay() {
		mPlayState = EventRecordServiceTwo.getInstance().getPlayStatus();
		// A play status of 7 sends startPlay down the re-prepare path, as if a stop had been
		// reported.
		if (mPlayState == 7) {
			mPlayerStopped = true;
		}
		EventBus.getDefault().post(new ShareEvent());
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "startPlay() " + mPlayState+" mPlayerStopped："+mPlayerStopped);
		}
		// On the stopped path, prepareToPlay sets the source of the item at mOpusIndex again;
		// otherwise the engine and the mini bar just resume.
		if (mPlayerStopped) {
			prepareToPlay();
		} else {
			start();
		}
	}
	/** 立即停止播放引擎 */
	public void stopPlay() {
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "stopPlay() ");
		}
		EventRecordServiceTwo.getInstance().stopPlay();
		if (mMiniBarInterface != null) {
			mMiniBarInterface.showPause();
		}
	}
	/** 继续当前播放 */
	public void continuePlay() {
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "continuePlay() ");
		}
		this.startPlay();
		// The notification and the STATE_CONTINUE event are posted at once, even while startPlay
		// is still waiting on a dialog.
		showNotification();
		EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.STATE_CONTINUE));
	}
	
	public void playOpus(Song2 song) {
		if(song!=null){
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "playOpus() player status:"
					+ EventRecordServiceTwo.getInstance().getPlayStatus());
			}
			// The song is appended as a new queue entry, so playOpus never searches the queue for
			// an existing copy of it.
			if (mPlayingList == null) {
				mPlayingList = new ArrayList<KtvGenericOpus>();
			}
			// With no current opus, the song is added and played. With a different opus current,
			// it is added (the oldest entry is dropped first when the queue is over 100) and
			// played. With the same opus current, it is resumed unless play status is already 5.
			if (mPlayingOpus == null){
				KtvGenericOpus opus = SongListUtils.toGenericOpus(song);
				mPlayingList.add(opus);
				mOpusIndex = mPlayingList.size() - 1;
				innerPlayOpus();
			} else if (mPlayingOpus.getKtvOpusId() != song.getKtvOpusId()) {
				KtvGenericOpus opus = SongListUtils.toGenericOpus(song);
				// The size check runs before the add, so the queue can reach 101 entries. Example:
				// at 101 items the first is removed and the add brings it back to 101; at 100
				// nothing is removed and the add makes 101.
				if (mPlayingList.size() > QUEUE_MAX_SIZE) {
					mPlayingList.remove(0);
				}
				mPlayingList.add(opus);
				mOpusIndex = mPlayingList.size() - 1;
				innerPlayOpus();
			} else if (EventRecordServiceTwo.getInstance().getPlayStatus() 
					!= 5) {
				// The listeners are reinstalled before resuming, so engine callbacks for the
				// resumed opus reach this delegate.
				addPlayerListener();
				int progress = EventRecordServiceTwo.getInstance()
						.getPlayPositionSeconds();
				if (DebugLog.isDebug) {
					DebugLog.debug(TAG,
						"playOpus() player progress:" + progress);
				}
				startPlay();
			}
		}
	}

	@Override
	public void deleteOpus(long id) {
		// delete has already moved mOpusIndex, so it now names the item that followed the removed
		// current one, or the new last item.
		delete(id);

		if(mPlayingOpus!=null&&mPlayingOpus.getKtvOpusId()==id){
			// The removed current opus is stopped, and its successor is only shown on the mini
			// bar; nothing starts until the user plays.
			stopPlay();
			mLastOpus = mPlayingOpus;
			if( mOpusIndex>=0&& mOpusIndex<mPlayingList.size()){
				mPlayingOpus = mPlayingList.get( mOpusIndex);
				if(mPlayingOpus!=null&&mMiniBarInterface!=null){
					mMiniBarInterface.setOpusInfo(mPlayingOpus.getKtvOpusId(),
							mPlayingOpus.getKtvOpusHash(),
							mPlayingOpus.getKtvOpusAuthorHeadUrl(),
							mPlayingOpus.getKtvOpusName());
				}
			}else {
				// Queue emptied: delete left the index at 0 on an empty list, so everything is
				// reset to having no current opus.
				if(mPlayingList.size()==0){
					mPlayingOpus = null;
					mOpusIndex = -1;
				}
			} 
		}
	}

	@Override
	public void retryPlayCurrentSong(int position) {
		if (mPlayingOpus != null) {
			// Sets the current opus's source again at the given position; the call does nothing
			// when there is no current opus.
			EventRecordServiceTwo.getInstance().setPlaySourceWithPosition(mPlayingOpus.getKtvOpusHash(), position);
		}
	}
	public void setPlayMode(int mode) {
		// Any value other than MODE_CYCLE, such as MODE_SINGLE, makes onSingleOpusCompletion
		// replay the same index.
		mPlayMode = mode;
	}

	public void onEventMainThread(PlayerStopEvent event) {
		// Marks the player stopped and reports the listen time of the opus that was playing.
		mPlayerStopped = true;
		statisticValidTime();
	}

	public void onEventMainThread(PlayControlEvent e) {
		// Only action 2 is handled; it pauses exactly as the mini bar pause button does, including
		// that button's statistics event.
		if (e.action == 2) {
			pause();
		}
	}

	
	/**
	 * 切换到下一首歌曲
	 * 
	 * @return 当前播放的作品
	 */
	public KtvGenericOpus playNext() {
		KtvGenericOpus opus = null;
		if (CollectionUtils.isEmpty(mPlayingList)) {
			stopPlay();
			ToastUtils.showToast(mActivity, "无更多歌曲");
		} else {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "playNext() , size():"
						+ mPlayingList.size() + ",last index :" + mOpusIndex);
			}
			// Wraps round. Example: with 3 items and index 2, the index becomes 3 and then 0.
			mOpusIndex++;
			if (mOpusIndex >= (mPlayingList.size())) {
				mOpusIndex = 0;
			}
			if (mOpusIndex < 0) {
				mOpusIndex = 0;
			}

			// A one-item queue is not restarted: the toast shows, the index is left at 0 and the
			// current opus keeps playing.
			if ((mPlayingList.size()) > 1) {
				innerPlayOpus();
			} else {
				ToastUtils.showToast(mActivity, "无更多歌曲");
			}
			// mPlayingOpus only changes in checkAndPlay, so while a mobile-data dialog is waiting,
			// the returned opus is still the previous one.
			opus = mPlayingOpus;
		}
		return opus;
	}

	/**
	 * 切换到上一首歌曲
	 * 
	 * @return 当前播放的作品
	 */
	public KtvGenericOpus playPrevious() {
		KtvGenericOpus opus = null;
		if (CollectionUtils.isEmpty(mPlayingList)) {
			stopPlay();
			ToastUtils.showToast(mActivity, "无更多歌曲");
		} else {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG,
						"playPrevious() , size():" + mPlayingList.size()
						+ ",last index :" + mOpusIndex);
			}
			// Steps back with wrap. Example: with five items, index 0 becomes -1 and then 4.
			mOpusIndex--;
			if (mOpusIndex < 0 || mOpusIndex >= (mPlayingList.size())) {
				mOpusIndex = (mPlayingList.size()) - 1;
			}

			if ((mPlayingList.size()) > 1) {
				innerPlayOpus();
			} else {
				ToastUtils.showToast(mActivity, "无更多歌曲");
			}
			opus = mPlayingOpus;
		}
		return opus;
	}
	
	public boolean isPlayerStopped() {
		return mPlayerStopped;
	}

	/**
	 * Listen time in ms counted for the current opus since its count last restarted.
	 */
	public long getValidTime() {
		return validTime;
	}

	public void registerReceiver() {
	    	// Registered once from initialize; the same receiver handles connectivity, network
	    	// mode, service creation, headset control and outgoing calls.
	    	IntentFilter iFilter = new IntentFilter();
	    	iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    	iFilter.addAction("com.zaltatro.android.action.net_mode_changed");
			iFilter.addAction("com.zaltatro.ktv.action.service_create");
			iFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
			iFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
	    	iFilter.setPriority(1);
			BroadcastHelper.registerReceiver(mGlobalReceiver, iFilter);
	}

	public void unregisterReceiver() {
		BroadcastHelper.unregisterReceiver(mGlobalReceiver);
	}

	private BroadcastReceiver mGlobalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing is handled while status is 1, or after the player stopped or failed, so a
			// reconnect or a service_create broadcast does not restart a stopped player.
			if (status == 1 || mPlayerStopped) {
				return;
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (NetworkUtils.isNetworkConnected(context)) {
					if (DebugLog.isDebug) {
						DebugLog.info(TAG, "网络连接");
					}
					// Regaining a connection only posts SelectIndexEvent(1); losing it is only
					// logged.
					EventBus.getDefault().post(new SelectIndexEvent(1));
				} else {
					if (DebugLog.isDebug) {
						DebugLog.info(TAG, "网络断开");
					}
				}
			} else if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())) {
				// 联网模式改变
				if (DebugLog.isDebug) {
					DebugLog.log("KtvOpusGlobalPlayDelegate联网模式改变");
				}
			} else if ("com.zaltatro.ktv.action.service_create".endsWith(intent.getAction())) {
				// service_create resumes playback through continuePlay, which also refreshes the
				// notification and posts the continue state.
				KtvOpusGlobalPlayDelegate.this.continuePlay();
			} else if (android.content.Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(intent.getAction())) {
				// Records whether play status was 5 when the call was dialled; if so, play is
				// paused and the idle call state resumes it.
				KtvOpusGlobalPlayDelegate.this.outgoingCall = EventRecordServiceTwo.getInstance().getPlayStatus() == 5;
				if (outgoingCall) {
					EventRecordServiceTwo.getInstance().pausePlay();
					EventBus.getDefault().post(new ExitEvent());
				}
			} else {
				// Any other action, such as headset control, is read from its command extra; of
				// those commands, only the statusbar exit command acts here.
				String cmd = intent.getStringExtra("command");
				if ("togglepause".equals(cmd) || 
						"com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd) || 
						"pause".equals(cmd) || "stop".equals(cmd)) {
					// 这些命令不在这里处理
				} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
					KGCommonApplication.exit();
				}
			}
		}
	};


	/**
	 * Used on completion in cycle mode. Unlike playNext it always restarts play, even with a
	 * single item, and it wraps from the last item to index 0.
	 */
	private void autoNext() {
		if (CollectionUtils.isEmpty(mPlayingList)) {
			stopPlay();
		} else {
			mOpusIndex++;
			if (mOpusIndex >= (mPlayingList.size()) || mOpusIndex < 0) {
				mOpusIndex = 0;
			}
			innerPlayOpus();
		}
	}

	private void appendList(List<KtvGenericOpus> list) {
		if (list != null && list.size() > 0) {
			// The first list becomes the queue itself, and play starts at its first item.
			if (CollectionUtils.isEmpty(mPlayingList)) {
				mPlayingList = list;
				mOpusIndex = 0;
			} else {
				int lastSize = mPlayingList.size();
				int addSize = list.size();
				// The queue is capped at QUEUE_MAX_SIZE by dropping the oldest entries, and the
				// index points at the first appended item. Example: 90 queued plus 20 new gives
				// spaceNeed 10, so the first 10 are removed, the index becomes 80, and after
				// addAll item 80 is the first new one.
				if (lastSize + addSize > QUEUE_MAX_SIZE) {
					int spaceNeed = lastSize + addSize - QUEUE_MAX_SIZE;
					if (lastSize > spaceNeed) {
						mPlayingList.subList(0, spaceNeed).clear();
						mOpusIndex = mPlayingList.size();
					} else {
						// When the new list alone overflows the cap, the old queue is dropped and
						// the new list is cut to 100. Example: 30 queued plus 120 new gives
						// spaceNeed 50, subList(100, 120) is cleared from the caller's list, and
						// play starts at index 0.
						mPlayingList.clear();
						list.subList(addSize - (spaceNeed - lastSize),
								addSize).clear();
						mOpusIndex = 0;
					}
				} else {
					mOpusIndex = mPlayingList.size();
				}
				mPlayingList.addAll(list);
			}
			// The queue is non-empty here, so clamping to size - 1 keeps the get below in range.
			if (mOpusIndex >= mPlayingList.size()) {
				mOpusIndex = mPlayingList.size() - 1;
			}
			KtvGenericOpus opus = mPlayingList.get(mOpusIndex);
			if (mPlayingOpus != null) {
				if (DebugLog.isDebug) {
					DebugLog.debug(TAG, "appendList() last opusId:"
							+ mPlayingOpus.getKtvOpusId() + " new opusId:"
							+ opus.getKtvOpusId());
				}
				// A different id at the chosen position restarts play from that item; the same id
				// only resumes the current one.
				if (opus.getKtvOpusId() != mPlayingOpus
						.getKtvOpusId()) {
					innerPlayOpus();
				} else {
					startPlay();
				}
			} else {
				innerPlayOpus();
			}
		}
	}


	/******************* 歌曲播放 **************/

	private void innerPlayOpus() {
		// The engine is stopped before prepareToPlay, so the old source is halted even when a
		// dialog then delays the new one; ShareEvent is posted on every switch.
		EventBus.getDefault().post(new ShareEvent());
		stopPlay();
		prepareToPlay();
	}


	private void innerContinue() {
		// Offline mode is checked before the mobile-data prompt, and whichever dialog appears
		// defers startPlay until it ends in confirmation.
		if (!EnvironmentHelper.isOnlineMode()) {
			showOfflineDialog(new Runnable() {
				@Override
				public void run() {
					startPlay();
				}
			});
		} else if (DisplayUtils.shouldShowFlowTips(mActivity)) {
			showFlowTipsDialog(new Runnable() {
				@Override
				public void run() {
					startPlay();
				}
			});
		} else {
			startPlay();
		}
	}


	private void prepareToPlay() {
		// The listeners are installed before the source is set, so the prepared callback that
		// leads to onPrepared and start reaches this delegate.
		addPlayerListener();
		if (DisplayUtils.shouldShowFlowTips(mActivity)) {
			showFlowTipsDialog(new Runnable() {
				@Override
				public void run() {
					checkAndPlay();
				}
			});
		} else {
			checkAndPlay();
		}
	}

	private void checkAndPlay() {
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "checkAndPlay,mOpusIndex " + mOpusIndex);
		}
		// With an out-of-range index, nothing happens and mPlayingOpus keeps its old value.
		if (mOpusIndex >= 0 && mPlayingList != null
			&& mPlayingList.size() > mOpusIndex) {
			// mLastOpus is saved before the switch, so checkShouldStatisticValidTime can tell a
			// new opus from a replay of the same one.
			mLastOpus = mPlayingOpus;
			mPlayingOpus = mPlayingList.get(mOpusIndex);
			if (mPlayingOpus != null
				&& !TextUtils.isEmpty(mPlayingOpus.getKtvOpusHash())) {
				if(DebugLog.isDebug){
					DebugLog.debug(TAG, "innerPlayOpus:"
							+ mPlayingOpus.getKtvOpusHash() + " playing index :" + mOpusIndex);
				}
				// When play status is 5, the engine is paused before the new source is set.
				if (EventRecordServiceTwo.getInstance().getPlayStatus() 
						== 5) {
					EventRecordServiceTwo.getInstance().pausePlay();
				}
				setPlayerSourceAndNotifyMiniBar();
                showNotification();
			} else {
				if (DebugLog.isDebug) {
					DebugLog.debug(TAG, "mPlayingOpus:" + mPlayingOpus);
				}
			}
		}
	}

	private void setPlayerSourceAndNotifyMiniBar() {
		// Restarts the count for the new source; any time not yet reported by statisticValidTime
		// is dropped.
		validTime = 0;
		EventRecordServiceTwo.getInstance().setCurrentOpusId(mPlayingOpus.getKtvOpusId());
		EventRecordServiceTwo.getInstance().setPlaySource(mPlayingOpus.getKtvOpusHash());
		// Clearing the stopped flag here lets later startPlay calls resume instead of
		// re-preparing.
		mPlayerStopped = false;
		if (mMiniBarInterface != null) {
			String headUrl =  mPlayingOpus.getKtvOpusAuthorHeadUrl();
			mMiniBarInterface.setOpusInfo(mPlayingOpus.getKtvOpusId(),
					mPlayingOpus.getKtvOpusHash(),
					headUrl, mPlayingOpus.getKtvOpusName());
		}
	}

	private void showNotification() {
		// The runnable reads mPlayingOpus again when it runs on the UI thread, so it shows
		// whatever is current then, and it shows nothing for an opus without a head URL.
		if (mActivity != null && mPlayingOpus != null ) {
		    	Runnable task = new Runnable() {
				@Override
				public void run() {
				    if (mPlayingOpus != null && mPlayingOpus.getKtvOpusAuthorHeadUrl() != null) {
						String headUrl =  mPlayingOpus.getKtvOpusAuthorHeadUrl();
						String description = mPlayingOpus
								.getKtvOpusAuthorName()
								+ " - "
								+ mPlayingOpus
										.getKtvOpusName();
						UserInfoFetcher.getInstance()
								.showNotification(description, headUrl, true);
				    }
				}
			};
			mActivity.runOnUiThread(task);
		}
	}

	/**
	 * 离线模式时先弹出联网设置，联网后再检查流量提醒并播放
	 */
	private void checkOffline() {
		if (!EnvironmentHelper.isOnlineMode()) {
			showOfflineDialog(new Runnable() {
				@Override
				public void run() {
					resumeConnectToMobileNet();
				}
			});
		} else {
			resumeConnectToMobileNet();
		}
	}

	private void resumeConnectToMobileNet() {
		// Called only from checkOffline, and so only after a stop from onPlayStop; it ends in
		// startPlay, which re-prepares the source when the player is marked stopped.
		if (DisplayUtils.shouldShowFlowTips(mActivity)) {
			showFlowTipsDialog(new Runnable() {
				@Override
				public void run() {
					startPlay();
				}
			});
		} else {
			startPlay();
		}
	}

	private void showFlowTipsDialog(final Runnable okAction) {
		// A new dialog is built only when none is showing and the activity is alive; otherwise the
		// request is dropped and okAction never runs.
		if ((ktvFlowTipsDialog == null || !ktvFlowTipsDialog.isShowing()) 
				&& (mActivity != null && !mActivity.isFinishing())) {
			ktvFlowTipsDialog = new com.zaltatro.ktv.android.common.dialog.ConfirmDialog(
				getActivity(), null);
			ktvFlowTipsDialog.setPositiveText("播放");
			ktvFlowTipsDialog.setListener(new com.zaltatro.ktv.android.common.dialog.ConfirmDialog.ConfirmDialogListener() {
				
				@Override
				public void onCancel(Dialog dialog) {
					// Cancelling leaves the engine as it is and only shows the paused state on the
					// mini bar.
					dialog.dismiss();
					if(mMiniBarInterface != null){
						mMiniBarInterface.showPause();
					}
				}
				
				@Override
				public void onConfirm(Dialog dialog) {
					dialog.dismiss();
					SettingsManager.getInstance().setShowFlowTips(false);
					if (okAction != null) {
						okAction.run();
					}
				}
			});
			// If show throws, the exception is only printed and okAction never runs.
			try {
				ktvFlowTipsDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showOfflineDialog(final Runnable action) {
		// With no live activity the request is dropped and action never runs.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (mOfflineSettingDialog == null || !mOfflineSettingDialog.isShowing()) {
			mOfflineSettingDialog = new CommonDialog(getActivity());
			mOfflineSettingDialog
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The action runs on any dismissal, as long as online mode is on by then;
					// otherwise the mini bar shows the paused state.
					if (EnvironmentHelper.isOnlineMode() && action != null) {
						action.run();
					} else {
						if (mMiniBarInterface != null) {
							mMiniBarInterface.showPause();
						}
					}
				}
			});
			if (mOfflineSettingDialog.isShowing()) {
				mOfflineSettingDialog.dismiss();
			}
			mOfflineSettingDialog.show();
		}
	}

	private Activity getActivity() {
		// Dialogs are built on the parent activity when there is one, else on the activity itself.
		return mActivity.getParent()==null?mActivity:mActivity.getParent();
	}

	private void onSingleOpusCompletion() {
		// Listen time is reported before the switch, because setting the next source resets the
		// count.
		statisticValidTime();
		if (mPlayMode == MODE_CYCLE) {
			autoNext();
		} else {
			// Replays the same index. Because mLastOpus then equals the current opus, onPrepared
			// does not restart the listen-time count for the replay.
			innerPlayOpus();
		}
		EventBus.getDefault().post(new CancelEvent());
		
	}

	private void onPlayerError(int what, int extra) {
		mPlayerStopped = true;
		if(mMiniBarInterface != null){
			mMiniBarInterface.showPause();
		}
		// Error 104 without an SD card shows only the SD card toast. Every other case shows a
		// toast based on network state and posts ScrollPositionEvent with the raw codes.
		if (what == 104 && !NetworkUtils2.hasSdCard()) {
			 ToastUtils.showToast(mActivity, "未检测到SD卡，请检查是否正确插入");
		} else {
			if (NetworkUtils2.isNetworkAvailable(mActivity)) {
				String s = "作品播放失败！";
				if (!NetworkUtils2.hasSdCard()) {
					s = "未检测到SD卡，请检查是否正确插入";
				}
				ToastUtils.showToast(mActivity, s);
			} else {
				ToastUtils.showToast(mActivity, "似乎没有网络哦");
			}
			EventBus.getDefault().post(new ScrollPositionEvent(what,extra));
		}
	}

	private void onPlayStop(final int position) {
		// With a connection, checkOffline leads through the offline and mobile-data dialogs to
		// startPlay, so a reported stop is followed by an attempt to play again.
		if (NetworkUtils.isNetworkConnected(mActivity)) {
			checkOffline();
		}else {
			ToastUtils.showToast(mActivity, "似乎没有网络哦");
		}
		EventBus.getDefault().post(new ItemPositionEvent(position));
	}


	private void onPlayerSetPlayControlProtocol() {
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, " askStop 被叫停了");
		}
	}

	private void onPlayInfo(final int what, final int extra) {
		// Only what 2 is handled. Example: extra 5 only posts CountPairEvent, extras 6 to 8 also
		// show the paused state, and 9 and above only post.
		if (what == 2) {
			switch (extra) {
			case 6:
			case 7:
			case 8:
				if (mMiniBarInterface != null) {
					mMiniBarInterface.showPause();
				}
				break;
			default:
				break;
			}
			if (extra >= 5) {
				EventBus.getDefault().post(new CountPairEvent(what,extra));
			}
		}
	}

	private void onCallStateChanger(int state, String incomingNumber) {
		// Uses the same guard as the broadcast receiver, so call-state changes are ignored while
		// status is 1 or the player is stopped.
		if (status == 1 || mPlayerStopped) {
			return;
		}
		if (DebugLog.isDebug) {
			DebugLog.info(TAG, "onCallStateChanger state " + state + " incomingNumber " + incomingNumber);
		}
		
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// Idle resumes play only if it was paused for an incoming or outgoing call. The
			// one-second delay runs as a Runnable on mMainHandler, so close's
			// removeCallbacksAndMessages cancels it.
			if (!mPlayingFlag && !outgoingCall) {
				break;
			}
			mPlayingFlag = false;
			outgoingCall = false;
			Runnable task = new Runnable() {
				@Override
				public void run() {
					startPlay();
					EventBus.getDefault().post(new ExitEvent());
				}
			};
			mMainHandler.postDelayed(task, 1000);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			// Ringing records whether play status was 5 and pauses if so; ExitEvent is posted
			// either way, and any other state is ignored.
			mPlayingFlag = EventRecordServiceTwo.getInstance()
					.getPlayStatus() == 5;
			if (mPlayingFlag) {
				EventRecordServiceTwo.getInstance().pausePlay();
			}
			EventBus.getDefault().post(new ExitEvent());
			break;
		default:
			break;
		}
	}


	/******************** 播放器配置 *********************/
	private void initialize() {
		mPlayingList = new ArrayList<KtvGenericOpus>();
		EventRecordServiceTwo.getInstance().askOtherStop();
		// Threshold for a full listen, in ms: the configured seconds times 1000, which is 60000 by
		// default.
		validListenTime =ConfigManager.getInt("effectiveListenSeconds", 60)*1000;
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "initPlayer");
		}
		if(onPlayerPreparedListener==null){
			onPlayerPreparedListener = new OnNetPlayerPreparedListener(this);
		}
		if (onPlayerCompletionListener == null) {
			onPlayerCompletionListener = new OnNetPlayerCompletionListener(this);
		}
		if (onPlayerErrorListener == null) {
			onPlayerErrorListener = new OnNetPlayerErrorListener(this);
		}
		if (onPlayerBufferListener == null) {
			onPlayerBufferListener = new OnNetPlayerBufferListener(this);
		}
		if (onPlayerStopListener == null) {
			onPlayerStopListener = new OnNetPlayerStopListener(this);
		}
		if (onPlayerInfoListener == null) {
			onPlayerInfoListener = new OnNetPlayerInfoListener(this);
		}
		if (phoneStateListener == null) {
			phoneStateListener = new KTVPhoneStateListener(this);
		}
		if (onSetPlayControlProtocol == null) {
			onSetPlayControlProtocol = new OnSetPlayControlProtocolStubImp(this);
		}
		
		// Created before addPlayerListener because onPrepared schedules on it. The no-argument
		// Handler binds to the looper of the constructing thread.
		mMainHandler = new MainHandler();
		addPlayerListener();
		registerReceiver();
		// "phone" is the telephony service name; call-state changes then reach onCallStateChanger
		// through the weakly held listener.
		mTelephonyManager = ((TelephonyManager) mActivity.getSystemService("phone"));
		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void addPlayerListener() {
		if(DebugLog.isDebug){
			DebugLog.debug(TAG, "addPlayerListener");
		}
		// Called again before each prepare and each same-opus resume, so these objects are the
		// listeners set on the engine at that moment.
		EventRecordServiceTwo.getInstance().setPreparedListener(onPlayerPreparedListener);
		EventRecordServiceTwo.getInstance().setCompletionListener(onPlayerCompletionListener);
		EventRecordServiceTwo.getInstance().setErrorListener(onPlayerErrorListener);
		EventRecordServiceTwo.getInstance().setPlayerBufferListener(onPlayerBufferListener);
		EventRecordServiceTwo.getInstance().setInfoListener(onPlayerInfoListener);
		EventRecordServiceTwo.getInstance().setPlayControlProtocolListener(onSetPlayControlProtocol);
		EventRecordServiceTwo.getInstance().setPlayerStopListener(onPlayerStopListener);
	}

	/** 释放播放器的那些listener */
	private void releasePlayerListener() {
		EventRecordServiceTwo.getInstance().setPreparedListener((PreparedListener) null);
		EventRecordServiceTwo.getInstance().setCompletionListener((CompletionListener) null);
		EventRecordServiceTwo.getInstance().setErrorListener((OnErrorListener) null);
		EventRecordServiceTwo.getInstance().setPlayerBufferListener((PlayerBufferListener) null);
		EventRecordServiceTwo.getInstance().setPlayerStopListener((PlayerStopListener) null);
		EventRecordServiceTwo.getInstance().setInfoListener((OnInfoListener) null);
		onPlayerPreparedListener = null;
		onPlayerCompletionListener = null;
		onPlayerErrorListener = null;
		onPlayerBufferListener = null;
		onPlayerStopListener = null;
		onPlayerInfoListener = null;
	}
	
	private void onPrepared() {
		// Marks player 2 as current on the engine, then starts it. mPlayingOpus must be non-null
		// here because its id is posted.
		EventRecordServiceTwo.getInstance().setCurrentPlayer(2);
		start();
		showNotification();
		EventBus.getDefault().post(new OpusIdEvent(mPlayingOpus.getKtvOpusId()));
		KtvStatistics.onEvent(mActivity, "ktv_av_play");
		// Counting starts only once the source is prepared, so time spent before that is not
		// counted.
		checkShouldStatisticValidTime();
	}

	private void start() {
		EventRecordServiceTwo.getInstance().startPlay();
        if (mMiniBarInterface != null) {
    		updateMiniBar();
    		mMiniBarInterface.showPlaying();
        }
		// Clearing the flag after starting lets the broadcast and call handlers act again.
		mPlayerStopped = false;
	}
	
	protected void handlerMessage(Message msg) {
		// Reached only through MainHandler, which has already dropped the message when status is
		// 1; a dropped message ends its chain.
		switch (msg.what) {
		case MSG_UPDATE_MINIBAR:
			if (status == 3) {
				updateMiniBar();
			}
			break;
		case MSG_COUNT_VALID_TIME:
			accumulateValidTime();
			break;
		}
	}

	/**************** 统计相关***************/

	
	private void statisticValidTime() {
		// Nothing is reported when no time was counted. Example with the default 60000 ms
		// threshold: 3000 ms sends only the value event, 30000 ms adds a listen report of type 0,
		// and 75000 ms adds one of type 1.
		if (validTime != 0&&mPlayingOpus!=null) {
			if(DebugLog.isDebug){
				DebugLog.debug(TAG, "statisticValidTime, opusId: "+mPlayingOpus.getKtvOpusId()+" time: " + validTime);
			}
			KtvStatistics.onValueEvent(mActivity, "ktv_av_play_valid",
					mPlayingOpus.getKtvOpusId() + "#"
							+ validTime);
			
			if(validTime>5000&&validTime<validListenTime){
				statisticListen(0);
			}else if(validTime>=validListenTime){
				statisticListen(1);
			}
			
			// The count is reset and the counter stopped, so the same time is never reported
			// twice.
			validTime = 0;
			mMainHandler.removeMessages(MSG_COUNT_VALID_TIME);
		}
	}
	private void statisticListen(int listenType) {
		// Reports the current opus, so it has to run before mPlayingOpus changes.
		new OpusListenProtocol(mActivity).report(mPlayingOpus.getKtvOpusId(),
				0, "", listenType, null);
	}
	/** 按秒计算播放进度刷新迷你播放条，并定时再次刷新 */
	private void updateMiniBar() {
		if (status == 3) {
			if (!mPlayerStopped) {
				// Removing the pending message first keeps a single refresh chain when
				// setBarStatus or start call this directly.
				mMainHandler.removeMessages(MSG_UPDATE_MINIBAR);
				// Both values are divided as whole numbers before the float conversion, so
				// progress moves in whole seconds. Example: 45500 ms of 180900 ms gives 45 / 180 =
				// 0.25.
				float curPosition = EventRecordServiceTwo.getInstance()
						.getPlayPosition() / 1000L;
				float duration = EventRecordServiceTwo.getInstance()
						.getPlayDuration() / 1000L;
				float rate = 0;
				if (duration > 0) {
					rate = curPosition / duration;
				}
				mMiniBarInterface.setProgress(rate);
			}
			// Reschedules even while the player is stopped; the loop runs until status leaves 3 or
			// close clears the handler.
			mMainHandler.sendEmptyMessageDelayed(MSG_UPDATE_MINIBAR, MINIBAR_UPDATE_FREQUENCY);
		}
	}
	/**
	 * 当前歌曲变化时重新计时
	 */
	private void checkShouldStatisticValidTime() {
		if(DebugLog.isDebug){
			DebugLog.debug(TAG, "checkShouldStatisticValidTime: mPlayingOpus"+mPlayingOpus+" mLastOpus:"+mLastOpus);
		}
		// A replay of the same opus, compared with equals, leaves the counter as it is.
		if(mPlayingOpus!=null && !mPlayingOpus.equals(mLastOpus)){
			if(DebugLog.isDebug){
				DebugLog.debug(TAG, "start statisticValidTime opusId:"+mPlayingOpus.getKtvOpusId());
			}
			validTime = 0;
			mMainHandler.removeMessages(MSG_COUNT_VALID_TIME);
			// The first tick comes after 100 ms; accumulateValidTime keeps the chain going from
			// there.
			mMainHandler.sendEmptyMessageDelayed(MSG_COUNT_VALID_TIME,100);
		}
	}
	private int validListenTime;
	private long validTime;
	/**
	 * Each MSG_COUNT_VALID_TIME tick adds 100 ms while the engine is playing and schedules the
	 * next tick, so validTime counts in steps of 100 ms only while the chain is running and the
	 * opus plays; for example 30 such ticks give 3000 ms. The
	 * pending message is removed first so that only one chain runs at a time.
	 */
	private void accumulateValidTime() {
//每100毫秒累计一次
		if (EventRecordServiceTwo.getInstance().getPlayStatus() == 5) {
			validTime += 100;
		}
		mMainHandler.removeMessages(MSG_COUNT_VALID_TIME);
		mMainHandler.sendEmptyMessageDelayed(MSG_COUNT_VALID_TIME, 100);
	}

	class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are dropped while no activity is set or status is 1, which ends the
			// self-rescheduling chains. Posted Runnables skip this check, because Handler runs
			// them without calling handleMessage.
			if (mActivity == null || status == 1) {
				return;
			}
			handlerMessage(msg);
		}
	}

	private static class KTVPhoneStateListener extends PhoneStateListener {
		
		/**
		 * A weak reference, so this registration does not keep the delegate alive; callbacks that
		 * arrive after the delegate is collected are ignored. The engine listener classes below
		 * follow the same pattern.
		 */
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public KTVPhoneStateListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate != null) {
				if (DebugLog.isDebug) {
					DebugLog.debug(TAG, "PhoneStateListener state:" + state);
				}
				delegate.onCallStateChanger(state, incomingNumber);
			}
		}
	}
	/**
	 * 播放器完成时
	 */
	private static class OnNetPlayerCompletionListener extends CompletionListener.Stub{
		
		
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public OnNetPlayerCompletionListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}


		@Override
		public void onCompletion() throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "onCompletion call");
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				delegate.onSingleOpusCompletion();
			}
		}

	}

	/**
	 * 播放器准备好的时
	 */
	private static class OnNetPlayerPreparedListener extends PreparedListener.PreparedCallback{
		
		
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public OnNetPlayerPreparedListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		@Override
		public void onPrepared() throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "onPrepared call");
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				delegate.onPrepared();
			}
		}

	}

	/**
	 * 播放器发生错误时
	 */
	private static class OnNetPlayerErrorListener extends OnErrorListener.ErrorCallback{
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public OnNetPlayerErrorListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		@Override
		public void onError(int what, int extra) throws RemoteException{
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "onError call,"+what+" "+extra);
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				delegate.onPlayerError(what, extra);
			}
		}

	}

	/**
	 * 播放器缓存时
	 */
	private static class OnNetPlayerBufferListener extends PlayerBufferListener.Stub{
		
		
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public OnNetPlayerBufferListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		/**
		 * Buffer progress is ignored; only the transitions into and out of a buffer pause are
		 * forwarded.
		 */
		@Override
		public void onBufferProgress(int position) throws RemoteException {
		}


		@Override
		public void onBufferEnoughStart() throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "onBufferEnoughStart");
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				// The delegate is only checked for presence. The event goes straight to EventBus,
				// with 1 when enough is buffered to start and 2 when play pauses for lack of
				// buffer.
				EventBus.getDefault().post(new SortTypeEvent(1));
			}
		}

		@Override
		public void onBufferNotEnoughPause() throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "onBufferNotEnoughPause");
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				EventBus.getDefault().post(new SortTypeEvent(2));
			}
		}

	}

	/**
	 * 播放器停止时
	 */
	private static class OnNetPlayerStopListener extends PlayerStopListener.Stub{
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public OnNetPlayerStopListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		@Override
		public void onPlayStop(int position) throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "onPlayStop call");
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				delegate.onPlayStop(position);
			}
		}

	}

	/**
	 * 播放器信息回调时
	 */
	private static class OnNetPlayerInfoListener extends OnInfoListener.Stub{
		
		private WeakReference<KtvOpusGlobalPlayDelegate> weakDelegate;

		public OnNetPlayerInfoListener(
				KtvOpusGlobalPlayDelegate delegate) {
			weakDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		@Override
		public void onInfo(int what, int extra) throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "PlayerInfo, "+what+" "+extra);
			}
			KtvOpusGlobalPlayDelegate delegate = weakDelegate.get();
			if (delegate!=null) {
				delegate.onPlayInfo(what, extra);
			}
		}

	}

	/**
	 * 播放器被叫停时
	 */
	private static class OnSetPlayControlProtocolStubImp extends AskStopListener.Stub{
		private WeakReference<KtvOpusGlobalPlayDelegate> mDelegate;

		public OnSetPlayControlProtocolStubImp(KtvOpusGlobalPlayDelegate delegate) {
			mDelegate = new WeakReference<KtvOpusGlobalPlayDelegate>(delegate);
		}

		@Override
		public void onAskStop() throws RemoteException {
			if (DebugLog.isDebug) {
				DebugLog.debug(TAG, "askStop call");
			}
			// An ask-stop call is only logged by onPlayerSetPlayControlProtocol, and playback is
			// left as it is.
			if(mDelegate.get()!=null){
				mDelegate.get().onPlayerSetPlayControlProtocol();
			}
		}

	}


	/** 从播放列表删除该作品，并修正当前播放位置 */
	private void delete(final long id) {
		// Every entry with the id is removed, not just the first. Example: for queue A B C D with
		// index 2 (C), deleting B gives index 1, still C, while deleting C leaves index 2, which
		// is now D.
		if (!CollectionUtils.isEmpty(mPlayingList)) {
			if(DebugLog.isDebug){
				DebugLog.debug(TAG, "delete opusId:" + id + " mOpusIndex" + mOpusIndex);
			}
			// index counts positions in the original list, so every removal before the
			// current index moves the saved index back by one. This keeps it pointing at the same
			// item, or at its successor when the current item itself is removed.
			int index = 0;
			Iterator<KtvGenericOpus> it = mPlayingList.listIterator();
			int lastIndex = mOpusIndex;
			while (it.hasNext()) {
				KtvGenericOpus opus = it.next();
				if (opus.getKtvOpusId() == id) {
					it.remove();
					if (index < mOpusIndex) {
						--lastIndex;
					}
				}
				++index;
			}
			// A removed last item has no successor, so the index falls back to the item before it.
			if (lastIndex >= mPlayingList.size()) {
				lastIndex = mPlayingList.size() - 1;
			}
			if (lastIndex != mOpusIndex) {
				mOpusIndex = lastIndex;
				// The index is never allowed below the first item, so it is clamped to 0.
				if (mOpusIndex < 0) {
					mOpusIndex = 0;
				}

			}
			if(DebugLog.isDebug){
				DebugLog.debug(TAG, "delete opusId completed:" + id + " mOpusIndex" + mOpusIndex);
			}
		}
	}
}
