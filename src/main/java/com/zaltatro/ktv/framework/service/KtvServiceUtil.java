/*
 * Gives app code static access to the remote KTV player service: it binds and starts KtvService,
 * keeps the resulting IKtvService proxy in a shared static field, and forwards playback,
 * recording, merging, RTMP streaming, scoring and file-conversion calls to it. Each forwarding
 * method first asks checkServiceBinded whether the proxy is present. If it is not, that call is
 * dropped, a rebind may be started, and the method returns a fixed fallback value. Remote
 * exceptions are caught and printed, so callers never see a failure, only the fallback. The proxy
 * is set by the connection callback after bindToService and cleared on disconnect or by
 * unbindFromService. The isExited flag decides whether a missing proxy triggers automatic
 * rebinding.
 */
package com.zaltatro.ktv.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.callback.IConvertListener;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.ServiceBindUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.android.common.helper.KtvLog;

/**
 * All state is static, so every caller in the process shares one binding and one proxy.
 */
public class KtvServiceUtil extends BackgroundServiceUtil {
	/**
	 * Explicit intent for KtvService, built on each real bind attempt and reused by
	 * unbindFromService and stopService so that the same component is unbound and stopped;
	 * unbinding does not clear it.
	 */
	private static Intent mIntent = null;
	/**
	 * Remote proxy. It is null until onServiceConnected runs, and null again after a disconnect or
	 * unbindFromService; every wrapper tests it before calling.
	 */
	private static IKtvService mService;

	private static Context mContext;
	/**
	 * One connection object, created lazily and reused across binds so that unbindService is given
	 * the same instance that was bound; unbindFromService nulls it.
	 */
	private static BindConnection sConn = null;
	/**
	 * Zero-length array used only as a monitor; it serializes binding, unbinding and the proxy
	 * assignment in onServiceConnected.
	 */
	private static final byte[] serviceLock = new byte[0];

	/**
	 * Set by unbindFromService or setExited. Once a bind has succeeded, a true value stops
	 * checkServiceBinded from rebinding.
	 */
	private static boolean isExited = false;
	/**
	 * Result of the last bind request. False means no bind was accepted, which makes
	 * checkServiceBinded retry whatever isExited says.
	 */
	private static boolean bindSuccess = false;

	/**
	 * Receives the binder for KtvService and turns it into the IKtvService proxy that all the
	 * wrappers use.
	 */
	private static class BindConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName comp, IBinder binder) {
			if (DebugLog.enabled)
				DebugLog.debug("KtvServiceUtil", "onServiceConnected");
			// The proxy is assigned under serviceLock, so a concurrent bindToService waits, then
			// sees the new proxy and returns true without binding again.
			synchronized (serviceLock) {
				mService = IKtvService.Stub.asInterface(binder);
				// The broadcast goes out after the proxy is stored, so a receiver reacting to it
				// can already call the wrappers successfully.
				Intent i = new Intent("com.zaltatro.ktv.action.backgroundStarted");
				BroadcastHelper.sendBroadcast(i);
			}
		}

		public void onServiceDisconnected(ComponentName comp) {
			// Only the proxy is cleared; sConn and bindSuccess keep their values. The next wrapper
			// call goes through checkServiceBinded and binds again, unless the app has exited
			// after a successful bind.
			mService = null;
		}
	}

	/**
	 * Binds to KtvService and also starts it. Returns true at once when a proxy already exists,
	 * otherwise the bind request's result. A true result only means the request was accepted: the
	 * proxy arrives later in onServiceConnected, so calls made right after may still be dropped.
	 */
	public static boolean bindToService(Context context) {
		synchronized (serviceLock) {
			mContext = context;
			if (mService != null)
				return true;

			if (DebugLog.enabled)
				DebugLog.debug("KtvServiceUtil", "bindToService");
			// A new intent per attempt; the field is what unbindFromService and stopService use
			// later.
			mIntent = new Intent(context, KtvService.class);
			if (sConn == null) {
				sConn = new BindConnection();
			}
			// The bind result is stored so that checkServiceBinded can tell whether a bind was
			// ever accepted.
			bindSuccess = ServiceBindUtil.bindService(context, mIntent, sConn, 0);
			try {
				// The service is started as well as bound. An exception here is only printed and
				// does not change the returned bind result.
				context.startService(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bindSuccess;
		}
	}

	/**
	 * Marks the app as exited, then unbinds and stops the service. With no connection, only the
	 * flag changes and false is returned. Otherwise the proxy and connection are cleared even if
	 * unbind or stop throws, and the result is false only in that failing case.
	 */
	public static boolean unbindFromService(Context context) {
		if (DebugLog.enabled) {
			DebugLog.debug("KtvServiceUtil", "unbindFromService");
		}

		synchronized (serviceLock) {
			// Set first so that, after a successful bind, checkServiceBinded does not rebind once
			// the proxy below has been cleared.
			isExited = true;
			if (sConn != null) {
				boolean flag = true;
				try {
					// If unbindService throws, stopService is skipped, but the state below is
					// still cleared.
					context.unbindService(sConn);
					context.stopService(mIntent);
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
				mService = null;
				sConn = null;
				return flag;
			}
			return false;
		}
	}

	/**
	 * 停止服务
	 */
	public static boolean stopService(Context context) {
		if (context == null) {
			return false;
		}
		// Reuses the intent from the last bind. When none was ever built, an equivalent explicit
		// intent for KtvService is created, so the call still targets the same component.
		Intent intent = mIntent;
		if (intent == null) {
			intent = new Intent(context, KtvService.class);
		}
		// Context.stopService returns true only if a matching running service was stopped. The
		// binding, proxy and isExited are left untouched, unlike in unbindFromService.
		return context.stopService(intent);
	}

	/**
	 * 检测Service是否绑定成功
	 */
	private static boolean checkServiceBinded() {
		// Returns true only when the proxy is present. Otherwise it may request a rebind and
		// returns false, so the caller's current request is dropped rather than queued.
		boolean result = true;
		if (mService == null) {
			if (DebugLog.enabled)
				DebugLog.warn("KtvServiceUtil",
						"checkServiceBinded: service not bind ,need rebind->isExited:"
								+ isExited);
			// Rebinds unless a bind has succeeded and the app has since exited. For example,
			// bindSuccess false with isExited true rebinds; bindSuccess true with isExited false
			// (a disconnect) rebinds; bindSuccess true with isExited true does not. The rebind
			// uses the application context, not the caller's.
			if (!bindSuccess || !isExited)
				bindToService(KGCommonApplication.getContext());
			// Returns false even when a rebind was just requested, because the proxy only appears
			// later, asynchronously, in onServiceConnected.
			result = false;
		}
		return result;
	}

	public static void setExited(boolean isActivityExited) {
		// Clearing the flag makes a missing proxy trigger rebinding again; setting it suppresses
		// rebinding once a bind has succeeded.
		isExited = isActivityExited;
	}

	// ---------------------------- 以下方法带try catch --------------------------

	/**
	 * 应用层检测补丁加载是否成功
	 */
	public static boolean backgroundLoadDexSuccess() {
		// Unlike most wrappers, both the unbound case and a failed call are written to KtvLog; in
		// either case the result stays false.
		boolean result = false;
		if (checkServiceBinded()) {
			try {
				result = mService.backgroundLoadDexSuccess();
			} catch (Exception e) {
				KtvLog.write("backgroundLoadDexSuccess " + e.getMessage(), false);
				e.printStackTrace();
			}
		} else {
			KtvLog.write("backgroundLoadDexSuccess unbind", false);
		}
		return result;
	}

	public static void setOnCompletionListener(int playerId,
			CompletionListener listener) {
		// Listener wrappers register a callback for one player id. While the proxy is missing, the
		// listener is not registered and nothing here retries the registration after the service
		// connects.
		if (checkServiceBinded()) {
			try {
				mService.setOnCompletionListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnSeekCompletionListener(int playerId,
			OnSeekCompleteListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnSeekCompletionListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnErrorListener(int playerId, OnErrorListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnErrorListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnInfoListener(int playerId, OnInfoListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnInfoListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnPlayerInfo2Listener(int playerId,
			PlayerInfo2Listener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerInfo2Listener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnPreparedListener(int playerId,
			PreparedListener listener) {
		// Same registration pattern; a prepared callback set while unbound is lost, and a later
		// prepare would go unreported unless this is called again.
		if (checkServiceBinded()) {
			try {
				mService.setOnPreparedListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setOnStartRecordListener(int playerId,
			RecordStartListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnStartRecordListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置播放缓存监听
	 */
	public static void setOnPlayerBufferListener(int playerId,
			PlayerBufferListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerBufferListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置播放停止监听
	 */
	public static void setOnPlayerStopListener(int playerId,
			PlayerStopListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setOnPlayerStopListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static long getPlayDurationMs(int playerId) {
		// Returns 0 when unbound or when the call throws, which callers cannot tell apart from a
		// real zero duration.
		if (checkServiceBinded()) {
			try {
				return mService.getPlayDurationMs(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static long getPlayPositionMs(int playerId) {
		// Checks the field directly instead of calling checkServiceBinded, so this query, like
		// getPlayStatus and getRecordStatus, never triggers a rebind; it just returns 0 while
		// unbound.
		if (mService != null) {
			try {
				return mService.getPlayPositionMs(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getPlayStatus(int playerId) {
		// A status of 0 comes back while unbound or on failure, the same value a real status 0
		// would give.
		if (mService != null) {
			try {
				return mService.getPlayStatus(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getRecordStatus(int playerId) {
		if (mService != null) {
			try {
				return mService.getRecordStatus(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void pausePlay(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.pausePlay(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void seekTo(int playerId, int time) {
		if (checkServiceBinded()) {
			try {
				mService.seekTo(playerId, time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands the source to the service on a new maximum-priority thread and returns before the
	 * service has it. A following call such as startPlay can therefore reach the service first,
	 * and nothing signals when setting the source has finished.
	 */
	public static void setPlaySource(int playerId, final String path) {
		if (DebugLog.enabled)
			DebugLog.trace("KtvServiceUtil", "setPlaySource 1");
		if (checkServiceBinded()) {
			// The proxy is copied to a local before the thread starts, so the thread uses the
			// proxy present at call time even if the field is cleared in the meantime.
			final IKtvService service = mService;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (DebugLog.enabled)
							DebugLog.trace("KtvServiceUtil", "setPlaySource 2");
						service.setPlaySource(playerId, path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.setName("PlayerServiceUtil setPlaySource");
			// Each call creates its own thread, so two quick calls for the same player run in
			// parallel and may reach the service in either order.
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	public static void setChorusPlaySource(int playerId, final String path,
			final RecordParam param) {
		if (DebugLog.enabled)
			DebugLog.trace("KtvServiceUtil", "setChorusPlaySource 1");
		// Uses the same asynchronous pattern as setPlaySource, also passing the chorus RecordParam
		// to the service.
		if (checkServiceBinded()) {
			final IKtvService service = mService;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (DebugLog.enabled)
							DebugLog.trace("KtvServiceUtil", "setChorusPlaySource 2");
						service.setChorusPlaySource(playerId, path, param);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.setName("PlayerServiceUtil setChorusPlaySource");
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	public static void setPlaySourceWithPosition(int playerId,
			final String path, final long position) {
		if (DebugLog.enabled)
			DebugLog.trace("KtvServiceUtil", "setPlaySourceWithPosition 1");
		// Asynchronous like setPlaySource, and its thread carries the same name as setPlaySource's
		// thread.
		if (checkServiceBinded()) {
			final IKtvService service = mService;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (DebugLog.enabled)
							DebugLog.trace("KtvServiceUtil",
									"setPlaySourceWithPosition 2");
						service.setPlaySourceWithPosition(playerId, path, position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.setName("PlayerServiceUtil setPlaySource");
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	public static void setPlayPlayerVolume(int playerId, float volume) {
		// The float volume goes to a separate service method from the integer setPlayVolume below.
		if (checkServiceBinded()) {
			try {
				mService.setPlayPlayerVolume(playerId, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setPlayVolume(int playerId, int vol) {
		if (checkServiceBinded()) {
			try {
				mService.setPlayVolume(playerId, vol);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setRecordVolume(int playerId, int vol) {
		if (checkServiceBinded()) {
			try {
				mService.setRecordVolume(playerId, vol);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startPlay(int playerId) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "startPlay1");
		// The trace is written before and after the bind check, so a log showing only "startPlay1"
		// means the call was dropped for lack of a proxy.
		if (checkServiceBinded()) {
			try {
				if (DebugLog.enabled)
					DebugLog.debug("KtvServiceUtil", "startPlay2");
				mService.startPlay(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRecord(int playerId, String path, int recordParam) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "startRecord1");
		// As with startPlay, the two trace entries show whether the call got past the bind check.
		if (checkServiceBinded()) {
			try {
				if (DebugLog.enabled)
					DebugLog.debug("KtvServiceUtil", "startRecord2");
				mService.startRecord(playerId, path, recordParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRecordWithAccStartMs(int playerId, String path,
			String accompanyPath, int aacOffset, long startPos, long endPos) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "startRecordWithAccStartMs f1");
		if (checkServiceBinded()) {
			try {
				if (DebugLog.enabled)
					DebugLog.debug("KtvServiceUtil", "startRecordWithAccStartMs f2");
				mService.startRecordWithAccStartMs(playerId, path, accompanyPath, aacOffset, startPos,
						endPos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRecordWithChorus(int playerId, RecordParam param) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "startRecordWithChorus1");
		if (checkServiceBinded()) {
			try {
				if (DebugLog.enabled)
					DebugLog.debug("KtvServiceUtil", "startRecordWithChorus2");
				mService.startRecordWithChorus(playerId, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resumePartRecordWithAcc(int playerId, String path,
			String accompanyPath, int aacOffset, long startPos, long endPos) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "resumePartRecordWithAcc");
		// Only one trace entry is written here, before the bind check, so the log alone does not
		// show whether the call was forwarded.
		if (checkServiceBinded()) {
			try {
				mService.resumePartRecordWithAcc(playerId, path, accompanyPath, aacOffset, startPos,
						endPos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void pausePartRecord(int playerId, long duration) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "pausePartRecord");
		if (checkServiceBinded()) {
			try {
				mService.pausePartRecord(playerId, duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setRealPause(boolean realPause) {
		if (DebugLog.enabled)
			DebugLog.debug("KtvServiceUtil", "setRealPause");
		// Carries no player id; only the flag is forwarded.
		if (checkServiceBinded()) {
			try {
				mService.setRealPause(realPause);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopPlay(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.stopPlay(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopPlayPerformance(int playerId, boolean sync) {
		if (checkServiceBinded()) {
			try {
				mService.stopPlayPerformance(playerId, sync);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopRecord(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.stopRecord(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopRecord(int playerId, long duration) {
		// This overload forwards the duration as well, to the two-argument stopRecord of the
		// service.
		if (checkServiceBinded()) {
			try {
				mService.stopRecord(playerId, duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resetRecord(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.resetRecord(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void pauseRecord(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.pauseRecord(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resumeRecord(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.resumeRecord(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static float getRecordVolumeRate(int playerId) {
		// Falls back to 0 when unbound or failing, the same as the other volume-rate getters.
		if (checkServiceBinded()) {
			try {
				return mService.getRecordVolumeRate(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/** The recorder's voice volume ratio, as it is sent with an uploaded opus. */
	public static float getVolumeRate() {
		// Read from the local RecordVolumeHelper rather than the service, so it needs no binding
		// and also works while unbound.
		return RecordVolumeHelper.getVolumeParameter();
	}

	public static float getPlayVolumeRate(int playerId) {
		if (checkServiceBinded()) {
			try {
				return mService.getPlayVolumeRate(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void setRecordVolumeRate(int playerId, float iRateA, float iRateB) {
		if (checkServiceBinded()) {
			try {
				mService.setRecordVolumeRate(playerId, iRateA, iRateB);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVolumeRatio(int playerId, double val) {
		if (checkServiceBinded()) {
			try {
				mService.setVolumeRatio(playerId, val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVoiceMoveStep(int playerId, int step) {
		if (checkServiceBinded()) {
			try {
				mService.setVoiceMoveStep(playerId, step);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int reverbPreset(int playerId, int moveStep) {
		// Returns the service's int result, or 0 when unbound or when the call throws.
		if (checkServiceBinded()) {
			try {
				return mService.reverbPreset(playerId, moveStep);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int setPitchSemiTones(int playerId, int val) {
		if (checkServiceBinded()) {
			try {
				if (DebugLog.enabled)
					DebugLog.debug("KtvServiceUtil", "setPitchSemiTones: " + val);
				return mService.setPitchSemiTones(playerId, val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void setPlayControlProtocolListener(int playerId,
			AskStopListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.setPlayControlProtocolListener(playerId, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void askOtherStop(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.askOtherStop(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setCurrentPlayer(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.setCurrentPlayer(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getCurrentPlayer() {
		// Returns 0 when unbound, which cannot be told apart from a current player id of 0.
		if (checkServiceBinded()) {
			try {
				return mService.getCurrentPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void setHeadsetMode(int playerId, int mode) {
		if (checkServiceBinded()) {
			try {
				mService.setHeadsetMode(playerId, mode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getAudioTrackCount(int playerId) {
		if (checkServiceBinded()) {
			try {
				return mService.getAudioTrackCount(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Falls back to 1 rather than 0, so an unbound service looks like a source with a single
		// audio track.
		return 1;
	}

	public static void enableExtendAudioTrack(int playerId, boolean isEnable) {
		if (checkServiceBinded()) {
			try {
				mService.enableExtendAudioTrack(playerId, isEnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isExtendAudioTrackEnabled(int playerId) {
		// Returns false when unbound, reporting the extended track as disabled.
		if (checkServiceBinded()) {
			try {
				return mService.isExtendAudioTrackEnabled(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

    public static void setFunnySoundEffect(int playerId, int effect) {
		if (checkServiceBinded()) {
			try {
				mService.setFunnySoundEffect(playerId, effect);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public static void setEffect_third(int playerId,int cmd,int effect) {
		if (checkServiceBinded()) {
			try {
				// Forwards to the service method setEffectThird.
				mService.setEffectThird(playerId,cmd,effect);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void mergeMultiRecordFiles(int playerId, String inputFilePair,
			String inputFSingle, String outputFile, long startPos, long endPos,
			MergeProgressListener mergeProgressListener) {
		if (checkServiceBinded()) {
			try {
				// TextUtils.isEmpty is true for null or a zero-length string. In that case the
				// overload without an output path is used; otherwise the output path is passed
				// through.
				if (TextUtils.isEmpty(outputFile)) {
					mService.mergeMultiRecordFiles(playerId, inputFilePair, inputFSingle, startPos,
							endPos, mergeProgressListener);
				} else {
					mService.mergeMultiRecordFiles(playerId, inputFilePair, inputFSingle,
							outputFile, startPos, endPos, mergeProgressListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void reMergeMultiRecordFiles(int playerId, String outputFile,
			long startPos, long endPos, long offset, boolean isMergePoly) {
		if (checkServiceBinded()) {
			try {
				mService.reMergeMultiRecordFiles(playerId, outputFile, startPos, endPos, offset,
						isMergePoly);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopMergeMultiRecordFiles(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.stopMergeMultiRecordFiles(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getCurrentPlayerOwner() {
		if (checkServiceBinded()) {
			try {
				return mService.getCurrentPlayerOwner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void initPitchLine(int[] highitcharr) {
		if (checkServiceBinded()) {
			try {
				mService.initPitchLine(highitcharr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int immediatelyDisplay() {
		if (checkServiceBinded()) {
			try {
				return mService.immediatelyDisplay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getAudioScore() {
		if (checkServiceBinded()) {
			try {
				return mService.getAudioScore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void enableScore(boolean enable) {
		if (checkServiceBinded()) {
			try {
				mService.enableScore(enable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setFadeInEnable(int playerId, boolean enabled) {
		if (checkServiceBinded()) {
			try {
				mService.setFadeInEnable(playerId, enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setLyricArray(int playerId, int[] lyrics) {
		if (checkServiceBinded()) {
			try {
				mService.setLyricArray(playerId, lyrics);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carries no player id; band, frequency, gain and the enable flag are forwarded as given.
	 */
	public static void setEqualizer(int band, int freq, int gain,
			boolean enable) {
		if (checkServiceBinded()) {
			try {
				mService.setEqualizer(band, freq, gain, enable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void recordMsgLog(String msg, boolean forceLog) {
		// Messages are sent only while bound. When the proxy is missing, the message is dropped
		// and a rebind may start.
		if (checkServiceBinded()) {
			try {
				mService.recordMsgLog(msg, forceLog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static KtvFileMediaProbeEntity isKtvOpusFile(String path) {
		// Starts from a fallback entity marked as a KTV opus file, with a two-slot parse array. It
		// is returned when the proxy is missing or the remote call throws, so an unbound service
		// reports every path as a KTV opus file.
		KtvFileMediaProbeEntity result = new KtvFileMediaProbeEntity();
		result.setImei("");
		result.setFileParseData(new int[2]);
		result.setKtvOpus(true);
		try {
			if (checkServiceBinded()) {
				try {
					// On success the fallback is replaced as a whole by the entity returned from
					// the service.
					result = mService.isKtvOpusFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断录制的文件是否可用
	 */
	public static KtvFileMediaProbeEntity checkAudioFile(String path) {
		KtvFileMediaProbeEntity result = new KtvFileMediaProbeEntity();
		// Same fallback scheme as isKtvOpusFile, but the imei field is set to "noCheck", which
		// marks a result that did not come from the service.
		result.setImei("noCheck");
		result.setFileParseData(new int[2]);
		result.setKtvOpus(true);
		try {
			if (checkServiceBinded()) {
				try {
					result = mService.checkAudioFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void setPlayerTrackFlags(int playerId, int index) {
		if (checkServiceBinded()) {
			try {
				mService.setPlayerTrackFlags(playerId, index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// rtmp api

	public static int getStreamStatus() {
		// Returns -1 when unbound or failing, unlike the 0 that most other getters return.
		if (checkServiceBinded()) {
			try {
				return mService.getStreamStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;

	}

	public static void setDataSourceWithRTMP(int playerId, String path,
			int minBufferSize, int maxBufferSize) {
		// Unlike setPlaySource, this source setter makes the remote call on the caller's thread
		// instead of starting a new one.
		if (checkServiceBinded()) {
			try {
				mService.setDataSourceWithRTMP(playerId, path, minBufferSize, maxBufferSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopPlayWithRTMP(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.stopPlayWithRTMP(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when unbound or failing, the same value as a presentation timestamp of zero.
	 */
	public static long getRtmpAccompanyPts(int playerId) {
		if (checkServiceBinded()) {
			try {
				return mService.getRtmpAccompanyPts(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void startRTMPRecord(int playerId, String savePath) {
		if (checkServiceBinded()) {
			try {
				mService.startRTMPRecord(playerId, savePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopRTMPRecord(int playerId) {
		if (checkServiceBinded()) {
			try {
				mService.stopRTMPRecord(playerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendMetaDataForRtmp(int playerId, String path) {
		if (checkServiceBinded()) {
			try {
				mService.sendMetaDataForRtmp(playerId, path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setIsPlayLiveAccompany(int playerId, boolean status) {
		if (checkServiceBinded()) {
			try {
				mService.setIsPlayLiveAccompany(playerId, status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void recorderBindPcmReceiver() {
		if (checkServiceBinded()) {
			try {
				mService.recorderBindPcmReceiver();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void recorderUnbindPcmReceiver() {
		if (checkServiceBinded()) {
			try {
				mService.recorderUnbindPcmReceiver();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void writeZegoRecordData(ByteData s) {
		// Each data block is a separate remote call; blocks that arrive while unbound are dropped,
		// not buffered.
		if (checkServiceBinded()) {
			try {
				mService.writeZegoRecordData(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setRecordByZEGO(int playerId, int status) {
		if (checkServiceBinded()) {
			try {
				mService.setRecordByZEGO(playerId, status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getTrueSingJudge() {
		if (checkServiceBinded()) {
			try {
				return mService.getTrueSingJudge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static void convertFile(String source, String output, String voice, boolean chorus, RecordController.RecordParam param) {
		// Conversion calls are forwarded one at a time and no job state is kept here. If
		// convertFile is dropped while unbound, a later startConvert still reaches the service
		// without it.
		if (checkServiceBinded()) {
			try {
				mService.convertFile(source, output, voice, chorus, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startConvert() {
		if (checkServiceBinded()) {
			try {
				mService.startConvert();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopConvert() {
		if (checkServiceBinded()) {
			try {
				mService.stopConvert();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addConvertListener(IConvertListener listener) {
		// A listener added while unbound is lost, so a later removeConvertListener has nothing
		// registered to remove.
		if (checkServiceBinded()) {
			try {
				mService.addConvertListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void removeConvertListener(IConvertListener listener) {
		if (checkServiceBinded()) {
			try {
				mService.removeConvertListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setEffectParams(int[] effectIds) {
		// Names in this group differ from the service methods they call: this one goes to
		// setConvertEffectIds, and most setters below go to a setConvert-prefixed method.
		if (checkServiceBinded()) {
			try {
				mService.setConvertEffectIds(effectIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setWordRanges(int[] ranges, int count) {
		if (checkServiceBinded()) {
			try {
				mService.setWordRanges(ranges, count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVolumeRate(float recordRate, float playRate) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertVolumeRate(recordRate, playRate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVolRatio(double ratio) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertVolRatio(ratio);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setVoiceChange(int voiceChange, boolean chorus) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertVoiceChange(voiceChange, chorus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setAudioEffect(int effect) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertAudioEffect(effect);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setAudioEffectLevels(int effect, int level, int timbre, int reverb, boolean chorus) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertAudioEffectLevels(effect, level, timbre, reverb, chorus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setChorusAudioEffect(int effect, int voiceChange) {
		if (checkServiceBinded()) {
			try {
				mService.setChorusAudioEffect(effect, voiceChange);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setEffectRay(int type, int reverb, int timbre, boolean chorus) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertEffectRay(type, reverb, timbre, chorus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This one-argument overload changes the conversion settings through setConvertPlayVolume and
	 * takes no player id. The two-argument setPlayVolume above addresses a player.
	 */
	public static void setPlayVolume(int volume) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertPlayVolume(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like the one-argument setPlayVolume, it targets the conversion settings, through
	 * setConvertRecordVolume.
	 */
	public static void setRecordVolume(int volume) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertRecordVolume(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setRenshenMove(int value) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertRenshenMove(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setAccTone(int value) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertAccTone(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setViperAudioEffect(int effect, boolean enabled) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertViperEffect(effect, enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setBalanceGains(double[] gains, boolean enabled, boolean chorus) {
		if (checkServiceBinded()) {
			try {
				mService.setConvertBalanceGains(gains, enabled, chorus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getDefaultEffectStatus() {
		// Returns 0 when unbound or failing, as does getChorusEffectStatus.
		if (checkServiceBinded()) {
			try {
				return mService.getDefaultEffectStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static int getChorusEffectStatus() {
		if (checkServiceBinded()) {
			try {
				return mService.getChorusEffectStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static String getAllAudioEffectParams() {
		if (checkServiceBinded()) {
			try {
				return mService.getAllAudioEffectParams();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Falls back to a zero-length string rather than null, so callers can use the result
		// without a null check.
		return "";
	}

	public static void resetDefaultEffect() {
		if (checkServiceBinded()) {
			try {
				mService.resetDefaultEffect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resetChorusEffect() {
		if (checkServiceBinded()) {
			try {
				mService.resetChorusEffect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resetEffectParams() {
		if (checkServiceBinded()) {
			try {
				mService.resetEffectParams();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void resetEffectConfig() {
		if (checkServiceBinded()) {
			try {
				mService.resetEffectConfig();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The valid (voiced) range of a recorded source file between startMs and endMs, as the bytes of
	 * "start,end". The alignment analysis belongs to the native audio engine, which the player
	 * service here does not carry, so no range is found and null is returned.
	 */
	public static byte[] findValidRange(String sourcePath, long startMs, long endMs) {
		return null;
	}
}
