/*
 * Links a karaoke hardware controller to the record fragment over the app's local broadcast bus.
 * Once register is called, the receiver takes two actions: key codes, which it turns into fragment
 * calls or EventBus posts, and request types, which it answers with a response broadcast carrying
 * state, timing, lyric, song or score extras. The fragment is held weakly, and each broadcast is
 * dropped once the fragment is gone, released or not alive. The public send methods let the
 * fragment push sing start, sing finish, play state and delayed time updates through the same
 * response path.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.LocalBroadcast;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.IntentUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.utils.KtvThreads;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.event.RecordKeyEvent;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.PlayerManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class RecordKMachineHelper {

	/**
	 * k歌机广播接收器
	 */
	public static class KtvKMControllerReceiver extends BroadcastReceiver {

		/**
		 * Weak so that a registered receiver does not keep the fragment in memory; a cleared
		 * reference makes onReceive return at once.
		 */
		private WeakReference<RecordFragment> fragmentRef;

		public KtvKMControllerReceiver(RecordFragment fragment) {
			fragmentRef = new WeakReference<RecordFragment>(fragment);
		}

		/** 注册广播 */
		public void register() {
			// Both actions must match the strings compared in onReceive, or the broadcast reaches
			// neither branch.
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.zaltatro.hw.adv.bt.keyevent");
			iFilter.addAction("com.zaltatro.hw.action.s.request");
			LocalBroadcast.register(this, iFilter);
		}

		/** 反注册广播 */
		public void unregister() {
			LocalBroadcast.unregister(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			RecordFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.released || !fragment.isAlive())
				return;

			String action = intent.getAction();
			if ("com.zaltatro.hw.adv.bt.keyevent".equals(action)) {
				// A missing extra gives 0, which matches no case, so the broadcast is ignored.
				switch (IntentUtils.getIntExtra(intent, "KEYEVENT", 0)) {
				case 3:
					// Key 3 is posted straight to EventBus, skipping the song controller and busy
					// check in handleKeyEvent.
					EventBus.getDefault().post(new RecordKeyEvent(3));
					break;
				case 11:
					handleKeyEvent(fragment, new RecordKeyEvent(11));
					break;
				case 10:
					handleKeyEvent(fragment, new RecordKeyEvent(10));
					break;
				case 2:
					handleKeyEvent(fragment, new RecordKeyEvent(2));
					break;
				case 8:
					handleKeyEvent(fragment, new RecordKeyEvent(8));
					break;
				case 6:
					// 遥控重唱间隔大于1秒
					if (!ClickThrottle.tryAcquire(1000)) {
						KtvLog.i("RecordKMachineHelper", "遥控重唱");
						fragment.reSing();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// Player state 5 pauses and 6 resumes; any other state does nothing.
					if (PlayerManager.getInstance().getState() == 5) {
						fragment.pauseSing();
					} else if (PlayerManager.getInstance().getState() == 6) {
						fragment.resumeSing();
					}
					break;
				case 44:
					// Recording is stopped before the fragment finishes.
					fragment.stopRecord();
					fragment.finish();
					break;
				case 12: // 暂停
					fragment.pauseSing();
					break;
				case 13: // 播放
					fragment.resumeSing();
					break;
				case 4: // 模式切换
					fragment.setModeSwitching(true);
					if (fragment.getKMController() != null) {
						// The mode cycles through 0, 1, 2 and wraps: state 2 gives (2 + 1) % 3 =
						// 0. Mode switching is flagged even when there is no controller.
						int newState = (fragment.getKMController().getState() + 1) % 3;
						fragment.getKMController().setState(newState);
					}
					break;
				}
			} else if ("com.zaltatro.hw.action.s.request".equals(action)) {
				// As with key codes, a missing request type defaults to 0 and matches nothing.
				switch (IntentUtils.getIntExtra(intent, "HW_REQUEST_TYPE", 0)) {
				case 102:
					sendLyricId(fragment);
					break;
				case 103:
					sendTimeInfo(fragment);
					break;
				case 105:
					sendScoreInfo(fragment);
					break;
				case 104:
					sendStateResponse(fragment);
					break;
				case 101:
					sendCurrentState();
					break;
				}
			}
		}

		/**
		 * Nothing happens without a song controller. While recording or encoding, a busy toast
		 * replaces the sing-state call, but the event is posted in both cases.
		 */
		private void handleKeyEvent(RecordFragment fragment, RecordKeyEvent event) {
			if (fragment.getSongController() != null) {
				if (fragment.isRecording() || fragment.isEncoding()) {
					ToastUtils.show(KGCommonApplication.getContext(), AppResources.string.record_busy_tip);
				} else {
					fragment.getSongController().onSingStateChanged(fragment, true);
				}
				EventBus.getDefault().post(event);
			}
		}

		private void sendStateResponse(RecordFragment fragment) {
			// -1 tells the requester there is no controller state.
			int state = -1;
			if (fragment.getKMController() != null) {
				state = fragment.getKMController().getState();
			}
			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.respond");
			i.putExtra("HW_RESPOND_TYPE", 104);
			i.putExtra("state", state);
			LocalBroadcast.send(i);
		}

		private void sendCurrentState() {
			int state = -1;
			// Player state 5 maps to 1 and state 6 to 0, the same values that sendPlayingState and
			// sendPausedState send; any other state sends -1.
			if (PlayerManager.getInstance().getState() == 5) {
				state = 1;
			} else if (PlayerManager.getInstance().getState() == 6) {
				state = 0;
			}
			sendState(state);
		}

		private void sendState(int state) {
			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.respond");
			i.putExtra("HW_RESPOND_TYPE", 101);
			i.putExtra("state", state);
			LocalBroadcast.send(i);
		}

		private void sendLyricId(RecordFragment fragment) {
			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.respond");
			i.putExtra("HW_RESPOND_TYPE", 102);
			i.putExtra("LYRICID", fragment.getLyricId());
			putSongInfo(i, fragment.getSongInfo());
			LocalBroadcast.send(i);
		}

		private void sendTimeInfo(RecordFragment fragment) {
			long countTime = fragment.getTotalTime();
			long currentTime = fragment.getRecordTime();
			long adjust = fragment.getAdjustTime();

			// Logs the three values before they go out, so each response can be matched to its log
			// line.
			CacheUtils.log("RecordKMachineHelper", "totalTime:" + (countTime) + " recordTime:" + (currentTime)
					+ " adjust:" + (adjust));
			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.respond");
			i.putExtra("HW_RESPOND_TYPE", 103);
			i.putExtra("COUNT_TIME", countTime);
			i.putExtra("CURRENT_TIME", currentTime);
			i.putExtra("LYRIC_ADJUST", adjust);
			LocalBroadcast.send(i);
		}

		/**
		 * Sends once, 1000 ms later, not repeatedly. The Runnable holds the fragment strongly
		 * until it runs and checks only isAlive.
		 */
		public void scheduleTimeUpdate(final RecordFragment fragment) {
			KtvThreads.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (fragment.isAlive()) {
						sendTimeInfo(fragment);
					}
				}
			}, 1000);
		}

		public void sendSingFinish(RecordFragment fragment) {
			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.sing.finish");
			i.putExtra("RET", 1);
			// Song extras are shared with sendSingStart and sendLyricId through putSongInfo.
			putSongInfo(i, fragment.getSongInfo());
			LocalBroadcast.send(i);
			// 同时发送分数
			sendScoreInfo(fragment);
		}

		public void sendSingStart(RecordFragment fragment) {
			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.sing.start");
			i.putExtra("LYRICID", fragment.getLyricId());
			putSongInfo(i, fragment.getSongInfo());
			LocalBroadcast.send(i);
		}

		private void putSongInfo(Intent i, SongInfo songInfo) {
			// With null song info, -1 and empty strings are sent, so every receiver still finds
			// all four keys.
			i.putExtra("SONGID", songInfo != null ? songInfo.getSongId() : -1);
			i.putExtra("HASHKEY", songInfo != null ? songInfo.getHashKey() : "");
			i.putExtra("SONGNAME", songInfo != null ? songInfo.getSongName() : "");
			i.putExtra("SIGERNAME", songInfo != null ? songInfo.getSingerName() : "");
		}

		public void sendPausedState() {
			sendState(0);
		}

		public void sendPlayingState() {
			sendState(1);
		}

		public void sendScoreInfo(RecordFragment fragment) {
			// Defaults are sent when the fragment has no score manager.
			float avgScore = 0;
			int score = 0;
			String rank = "";

			ScoreManager manager = fragment.getScoreManager();
			if (manager != null) {
				avgScore = manager.getAverageScore();
				score = manager.getTotalScore();
				rank = manager.getRank();
			}

			Intent i = new Intent();
			i.setAction("com.zaltatro.hw.action.t.respond");
			i.putExtra("HW_RESPOND_TYPE", 105);
			// Calorie is always "0.0", and all score values are sent as strings, not numbers.
			i.putExtra("CALORIE", String.valueOf(0.0f));
			i.putExtra("AVERAGE", String.valueOf(avgScore)); // 此次歌唱平均得分
			i.putExtra("TOTALSCORE", String.valueOf(score)); // 此次演唱总得分
			i.putExtra("RANK", rank);
			LocalBroadcast.send(i);
		}
	}
}
