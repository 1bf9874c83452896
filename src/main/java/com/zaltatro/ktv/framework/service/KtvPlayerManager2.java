/*
 * Wraps the shared KtvServiceFacade playback calls in a lazily created singleton bound to player
 * handle 1, and broadcasts a PlayStopEvent on the EventBus whenever playback stops. The alias
 * methods forward to the facade's own calls, and the prepared listener and engine settings go
 * through the service utilities with the same handle, so every call here targets one player.
 */
package com.zaltatro.ktv.framework.service;

import android.app.Activity;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.event.PlayStopEvent;

import de.greenrobot.event.EventBus;

public class KtvPlayerManager2 extends KtvServiceFacade {
	/**
	 * The field is volatile, so a thread that passes the unlocked first check sees a fully
	 * constructed instance and never a partly published one.
	 */
	private static volatile KtvPlayerManager2 instance;

	private KtvPlayerManager2() {}

	public static KtvPlayerManager2 getInstance() {
		if (null == instance) {
			synchronized (KtvPlayerManager2.class) {
				if (null == instance) {
					instance = new KtvPlayerManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * The PlayStopEvent is posted only after the base stop returns, so EventBus subscribers run
	 * after the stop call; stopPlayPerformance does the same for either flag value.
	 */
	@Override
	public void stopPlay() {
		super.stopPlay();
		EventBus.getDefault().post(new PlayStopEvent());
	}


	@Override
	public void stopPlayPerformance(boolean flag) {
		super.stopPlayPerformance(flag);
		EventBus.getDefault().post(new PlayStopEvent());
	}

	/**
	 * Handle 1 keys every facade and service call in this class to this player, while
	 * KtvRecorderService uses 2.
	 */
	@Override
	protected int getPlayerHandle() {
		return 1;
	}

	// The same calls under the names the record pages use.
	public int getPlayState() { return getPlayStatus(); }
	public long getCurrentPosition() { return getPlayPositionMs(); }
	public long getDuration() { return getPlayDurationMs(); }
	public void start() { startPlay(); }
	public void resume() { startPlay(); }
	public void pause() { pausePlay(); }
	public void stop() { stopPlay(); }
	public void setPreparedCallback(PreparedListener l) { KtvServiceUtil.setOnPreparedListener(getPlayerHandle(), l); }
	public void setProgressListener(OnErrorListener l) { setOnErrorListener(l); }
	public void setErrorListener(PlayControlProtocolListener l) { setPlayControlProtocolListener(l); }
	public void setDataSource(String path, long position) { setPlaySourceWithPosition(path, position); }
	public void setRecordActionCallback(PlayControlProtocolListener l) { setPlayControlProtocolListener(l); }
	public void setPlaybackCallback(OnInfoListener l) { setOnInfoListener(l); }
	public void setErrorCallback(OnErrorListener l) { setOnErrorListener(l); }

	/** Where playback of the current source should end, in ms. */
	public void setEndPosition(long endMs) { BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "stopTime", endMs); }

	/**
	 * The work is posted to the activity's UI thread, where a fixed toast is shown for error codes
	 * 1, 2, 5 and 7; any other code shows nothing, and extra is never read.
	 */
	public void showErrorToast(Activity activity, final int errorCode, int extra) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (errorCode == 1) {
					ToastUtils.show(KGCommonApplication.getContext(), "文件不存在");
				} else if (errorCode == 2) {
					ToastUtils.show(KGCommonApplication.getContext(), "不支持的格式");
				} else if (errorCode == 5) {
					ToastUtils.show(KGCommonApplication.getContext(), "连接失败");
				} else if (errorCode == 7) {
					ToastUtils.show(KGCommonApplication.getContext(), "未知错误");
				}
			}
		});
	}

}
