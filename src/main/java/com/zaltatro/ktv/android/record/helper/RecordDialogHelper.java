/*
 * Manages every dialog and popup on the recording page for one RecordFragment and its Activity.
 * Most windows are created lazily, kept in fields and reused, and each dismiss method checks both
 * null and isShowing, so calling it twice or before the window exists does nothing. Many dialogs
 * call back into the fragment when they close, for example to reset or pause recording or to
 * finish the page. Merging the recorded files goes through KtvPlaybackController with a weakly
 * held callback that hops to the UI thread before it touches the progress dialog. The constructor
 * registers with EventBus, so release or unregisterEvents must be called when the page is torn
 * down.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.android.voicehelper.effect.VoiceEffect;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.record.entity.RecordMenuItem;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.popup.GuidePopup;
import com.zaltatro.ktv.android.record.popup.TipPopup;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordLyricErrorReportFragment;
import com.zaltatro.ktv.android.record.dialog.EarsBackPopup;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.android.record.dialog.FontSizeDialog;
import com.zaltatro.ktv.android.record.dialog.ItemPickerDialog;
import com.zaltatro.ktv.android.record.dialog.LoadingDialog;
import com.zaltatro.ktv.android.record.dialog.RecordCallback;
import com.zaltatro.ktv.android.record.dialog.SongRatingDialog;
import com.zaltatro.ktv.android.record.dialog.TipsDialog;
import com.zaltatro.ktv.android.record.dialog.VolumeAdjustDialog;
import com.zaltatro.ktv.android.record.entity.EarphoneMenuItem;
import com.zaltatro.ktv.android.record.event.VolumeKeyEvent;
import com.zaltatro.ktv.android.record.popup.HintPopupWindow;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.android.searchlyric.SearchLyricFragment;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.IMergeCallback;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordDialogHelper {
	
	/**
	 * Set by openLyricSearch and cleared only by showPendingMenu, so the menu hint appears once
	 * when the user returns from the lyric search page.
	 */
	private boolean lyricChangePending = false;// 是否正在换歌词
	/**
	 * Set by openErrorReport and, like lyricChangePending, consumed once by showPendingMenu.
	 */
	private boolean errorReportPending = false;// 是否正在提交错误报告
	private HintPopupWindow menuPopup;//退出菜单窗口
	
	/**
	 * Created lazily by the three-argument showEarsBackPopup; that overload uses this field, not
	 * its helper argument.
	 */
	private EarsbackHelper earsbackHelper;
	private LoadingDialog mergeProgressDialog;// 提交录音进度对话框
	private FontSizeDialog scoreDialog;// 歌词大小设置对话框
	private EarsBackPopup earsBackPopup;//耳返
	private SongRatingDialog commitDialog;//分享录音弹窗
	private VolumeAdjustDialog volumeDialog;//音量调节弹窗
	private ItemPickerDialog trackListDialog;//切唱
	private SongHelper songHelper;
	private TipsDialog tipsDialog;//录音提示
	private PopupWindow popupWindow;
    private RecordFragment recordFragment;
    private Activity activity;
    private Dialog waitDialog;
    private HintPopupWindow secondaryMenuPopup;
    private Dialog scoreLevelTipsDialog;
    private Dialog alertDialog;
	/**
	 * Registering here is what lets onEventMainThread receive VolumeKeyEvent; the matching
	 * unregister is in unregisterEvents, which release also calls.
	 */
	public RecordDialogHelper(Activity activity,RecordFragment recordFragment,View p){
		this.activity = activity;
		this.recordFragment = recordFragment;
		EventBus.getDefault().register(this);
	}
	/**
	 * 设置songHelper
	 */
	public void setSongHelper(SongHelper songHelper) {
		this.songHelper = songHelper;
	}
	
	/**
	 * 换歌词
	 */
	public void openLyricSearch(SongInfo songInfo,String accompanyFilePath,String curLineLyric) {
		// 录音的播放进度
		int recordPosition = (int)KtvPlaybackController.getInstance().getPlayPosition();
		// Recording is paused only while the controller reports state 5; in any other state the
		// page opens without touching recording.
		if(KtvPlaybackController.getInstance().getPlayState() == 5){
			recordFragment.pauseRecording();
		}
		// 返回录音页后弹出菜单提示
		lyricChangePending = true;
		Bundle bundle = new Bundle();
		bundle.putInt("songId", songInfo.getSongId());
		bundle.putString("songName", songInfo.getSongName());
		bundle.putString("singerName", songInfo.getSingerName());
		bundle.putString("songHash", songInfo.getHashKey());
		bundle.putLong("timeLength", songInfo.getPlayTime());
		bundle.putString("mp3FilePath", accompanyFilePath);
		bundle.putString("bestHash", songInfo.getBestHash());
		bundle.putLong("recordPosition", recordPosition);
		bundle.putString("currentLyric", curLineLyric);
		FragmentLauncher.startFragment(SearchLyricFragment.class,bundle);
		
		// Fields are joined with '#' in a fixed order: songId, current line, hash, best hash,
		// singer, song name; for example 12#Hello#h1#b1#SingerA#SongA.
		String param = songInfo.getSongId() + "#" + curLineLyric + "#" + songInfo.getHashKey() + "#"
				+ songInfo.getBestHash() + "#" + songInfo.getSingerName() + "#" + songInfo.getSongName();
		KtvStatistics.onEvent(activity, "ktv_change_lyrics", param);
	}
	
	/**
	 * 报错
	 */
	public void openErrorReport(SongInfo songInfo,String accompanyHash) {
		// 返回录音页后弹出菜单提示
		errorReportPending = true;
		
		// A non-numeric hash is logged and sends krcid 0, so "8812" gives 8812 but "abc" gives 0;
		// the report page still opens.
		int krcId = 0;
		try {
			krcId = Integer.valueOf(accompanyHash);
		} catch (NumberFormatException e) {
			DebugLog.e(e);
		}
		if(KtvPlaybackController.getInstance().getPlayState() == 5){
			recordFragment.pauseRecording();
		}
		Bundle bundle = new Bundle();
		bundle.putString("fileName", songInfo.getSingerName() + "-" +  songInfo.getSongName());
		bundle.putString("hash", songInfo.getHashKey());
		bundle.putInt("duration", songInfo.getPlayTime());
		bundle.putInt("krcid", krcId);
		bundle.putInt("songId", songInfo.getSongId());
		FragmentLauncher.startFragment(RecordLyricErrorReportFragment.class,bundle);
	}
	



	/**
	 * 显示切唱菜单
	 */
	public void showTrackList(RecordCallback reocrdCallback,List<EarphoneMenuItem> items) {
		// The dialog and its callback are bound on the first call only; later calls reuse it and
		// only replace the item list.
		if (trackListDialog == null) {
			trackListDialog = new ItemPickerDialog(activity, reocrdCallback);
		}
		trackListDialog.setItems(items);
		try {
			// showFromBottom is wrapped so that a failed show, such as one after the window is
			// gone, is only printed and does not crash the page.
			trackListDialog.showFromBottom();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示声音调节窗口(耳返开关)
	 */
	public void showEarsBackPopup(View anchor,EarsbackHelper earsbackHelper) {
		// Built once with a new EarReturnController; its dismiss listener stays attached for the
		// life of the helper.
		if (earsBackPopup == null) {
			earsBackPopup = new EarsBackPopup(activity, new EarReturnController(activity), 1);
			earsBackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Closing the popup resets the record page only while the fragment is still
					// alive, and it reports a statistics event only if the popup is active at that
					// time.
					if (recordFragment != null && recordFragment.isAlive()) {
						recordFragment.onRecordReset();
					}
					if (earsBackPopup.isActive()) {
						KtvStatistics.onEvent(activity, "ktv_record_earsback_adjust", "1");
					}
				}
			});
		}
		try {
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			// refresh runs before every show so that the popup reflects the current state, not the
			// state from when it was built.
			earsBackPopup.refresh();
			// The x position is 225dp left of the anchor; the y position is the anchor's vertical
			// centre minus two thirds of 82dp. If 225dp converts to 450px and 82dp to 164px, an
			// anchor at (800, 400) with height 100 gives x = 350 and y = 400 + 50 - 109 = 341.
			earsBackPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 
					location[0]  - DensityUtils.dip2px(KGCommonApplication.getContext(), 225.0F),
					location[1] + anchor.getHeight() / 2 - 
					ScreenUtils.dp2px(KGCommonApplication.getContext(), 82.0F) * 2 / 3);
			// Recording is paused only when the helper asks for it and the controller is in state
			// 5.
			if(earsbackHelper.shouldPauseRecord()){
				if(KtvPlaybackController.getInstance().getPlayState() == 5){
					recordFragment.pauseRecording();
				}
			}
		} catch (Exception e){
			DebugLog.e(e);
		}
	}
	/**
	 * The ear-back popup for the record page; its title says whether a Bluetooth device carries it.
	 */
	public void showEarsBackPopup(View anchor, EarBackHelper earBackHelper, boolean bluetooth) {
		// The helper is created once from the activity and passed to the two-argument overload.
		if (earsbackHelper == null) {
			earsbackHelper = new EarsbackHelper(activity);
		}
		showEarsBackPopup(anchor, earsbackHelper);
		// This must come after the show call, because that call is where earsBackPopup is first
		// created; the popup exists even if the show inside it failed.
		earsBackPopup.updateTitle(bluetooth);
	}

	/**
	 * 显示声音调节窗口(全局音量调节)
	 */
	public void showVolumeDialog(RecordFragment recordFragment,boolean itemSelected) {
		// Built once with the fragment and flag from the first call; later calls reuse that
		// instance and only refresh its playback guard.
		if (volumeDialog == null) {
			volumeDialog = new VolumeAdjustDialog(activity, recordFragment,itemSelected);
		}
		try {
			volumeDialog.setPlaybackGuard(songHelper);
			// The dialog is shown only when hidden, and the offset text is refreshed right after
			// it appears.
			if(!volumeDialog.isShowing()){
				volumeDialog.showFromBottom();
				volumeDialog.updateOffsetText();
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	/**
	 * Creates the dialog without showing it, so that onEventMainThread, which needs volumeDialog
	 * to be non-null, can handle volume keys before the user ever opens it.
	 */
	public void prepareVolumeDialog(RecordFragment recordFragment,boolean itemSelected){
		if (volumeDialog == null) {
			volumeDialog = new VolumeAdjustDialog(activity, recordFragment,itemSelected);
		}
	}
	
	/**
	 * 显示歌词大小调节窗口
	 */
	public void showScoreDialog(RecordFragment recordFragment,int sizeLevel) {
		if (scoreDialog == null) {
			scoreDialog = new FontSizeDialog(activity, recordFragment);
		}
		try {
			// The size level is set before the dialog is shown, so it opens at the current level.
			scoreDialog.setSizeLevel(sizeLevel);
			scoreDialog.showFromBottom();
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	/**
	 * 取消切唱窗口
	 */
	public void dismissTrackList() {
		if (null != trackListDialog && trackListDialog.isShowing()) {
			trackListDialog.dismiss();
		}
	}
	/**
	 * 延时取消切唱窗口
	 */
	public void dismissTrackListDelayed(Handler m,final boolean callbackOnDismiss) {
		// The dismiss runs 50 ms later on the given handler. The dialog is checked again at that
		// time, and callbackOnDismiss is set on it just before dismiss.
		m.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (trackListDialog != null
						&& trackListDialog.isShowing()) {
					trackListDialog.callbackOnDismiss = callbackOnDismiss;
					trackListDialog.dismiss();
				}
			}
		}, 50);
	}
	
	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 取消音量调节窗口
	 * */
	public void dismissVolumeDialog() {
		if (volumeDialog != null && volumeDialog.isShowing()) {
			volumeDialog.dismiss();
		}
	}
	
	public void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
	
	public void dismissEarsBackPopup() {
		if (earsBackPopup != null && earsBackPopup.isShowing()) {
			earsBackPopup.dismiss();
		}
	}
	
	public void dismissScoreDialog() {
		if (scoreDialog != null && scoreDialog.isShowing()) {
			scoreDialog.dismiss();
		}
	}
	
	/**
	 * 在重新载入歌词文件以后显示菜单提示
	 */
	public void showPendingMenu(View recordDecorView) {
		// Either pending flag shows the menu with tip type 1. Both flags are then cleared, so the
		// hint appears once even if both were set.
		if (lyricChangePending || errorReportPending) {
			showMenuPopup(1, recordDecorView);
			lyricChangePending = false;
			errorReportPending = false;
		}
	}
	
	/**
	 * 显示退出菜单弹窗
	 */
	public void showMenuPopup(final int tipType,View recordDecorView) {
		// A closed page gets a toast and no popup, because the dismiss callbacks below call into
		// the fragment.
		if (!recordFragment.isAlive()) {
            ToastUtils.showToast(KGCommonApplication.getContext(), ResourceIds.StringIds.record_page_closed);
            return;
        }
		// A new popup is built only when none is showing, so repeated calls while it is visible do
		// nothing and keep the first tip type.
		if (menuPopup == null || !menuPopup.isShowing()) {
			menuPopup = new HintPopupWindow(activity);
			menuPopup.setTipType(tipType);
			menuPopup.setDismissCallback(new HintPopupWindow.DismissCallback() {
				
				@Override
				public void onDismiss(View view) {
					// The tip type picks what closing does: 1 resets recording, 2 resets the UI,
					// and any other value restarts recording.
					if (tipType == 1) {
						recordFragment.onRecordReset();
					} else if (tipType == 2) {
						recordFragment.resetUi();
					} else {
						recordFragment.restartRecord();
					}
				}
			});
			menuPopup.showAt(recordDecorView);
		}
	}
	
	public void closeMenu() {
		// Back-style closing works in priority order: the main menu, then the secondary menu, and
		// if neither is showing it resets recording.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else if (secondaryMenuPopup != null && secondaryMenuPopup.isShowing()) {
			secondaryMenuPopup.dismiss();
		} else {
			recordFragment.onRecordReset();
		}
	}
	/**
	 * Both menus are checked separately, so both close when both are showing; exceptions from
	 * dismiss are only printed.
	 */
	public void dismissAllMenus(){
		try {
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			if (secondaryMenuPopup != null && secondaryMenuPopup.isShowing()) {
				secondaryMenuPopup.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showSecondaryMenu(View view){
		// A null anchor or a missing fragment shows nothing.
		if(view != null){
			if(recordFragment==null)
				return;
			if (secondaryMenuPopup == null || !secondaryMenuPopup.isShowing()) {
				secondaryMenuPopup = new HintPopupWindow(activity, true);
				// The popup's own callback removes itself while the fragment is alive; the
				// window's dismiss listener resets the fragment UI every time.
				secondaryMenuPopup.setDismissCallback(new HintPopupWindow.DismissCallback() {
					@Override
					public void onDismiss(View view) {
						if (recordFragment.isAlive()) {
							secondaryMenuPopup.setDismissCallback(null);
						}
					}
				});
				secondaryMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						recordFragment.resetUi();
					}
				});
				secondaryMenuPopup.showAt(view);
			}
		}
	}
	public void dismissSecondaryMenu(){
		if (secondaryMenuPopup != null && secondaryMenuPopup.isShowing()) {
			secondaryMenuPopup.dismiss();
		}
	}
	/**
	 * 显示歌曲提交弹窗
	 */
	public void showCommitDialog(final SongInfo songInfo,final long totalScore){
		// A new dialog is created on every call, replacing the field, so dismissCommitDialog
		// reaches only the latest one.
		commitDialog = new SongRatingDialog(activity);
		SongRatingDialog.SongRatingListener listener = new SongRatingDialog.SongRatingListener() {
			
			@Override
			public void onLike() {
				// Like and dislike both store the commit time and add the song's best hash to the
				// stored set before leaving the page; onClose stores only the time.
				KtvPreferences.putLong("keyRecordAccompanyCommitTime", System.currentTimeMillis());
				KtvPreferences.addToSet("keyRecordAccompanyCommitHashSet", songInfo.getBestHash(), 15);
				// Each exit path first checks that the fragment is alive, then sends the
				// screenshot stat with 1 for like or 0 for dislike, prepares exit and finishes.
				if(recordFragment !=null && recordFragment.isAlive()){
					recordFragment.sendScreenshotStat(1);
					recordFragment.prepareExit();
					recordFragment.finish();
				}
			}
			
			@Override
			public void onDislike() {
				KtvPreferences.putLong("keyRecordAccompanyCommitTime", System.currentTimeMillis());
				KtvPreferences.addToSet("keyRecordAccompanyCommitHashSet", songInfo.getBestHash(), 15);
				if(recordFragment !=null && recordFragment.isAlive()){
					recordFragment.sendScreenshotStat(0);
					recordFragment.prepareExit();
					recordFragment.finish();
				}
			}
			
			@Override
			public void onClose() {
				KtvPreferences.putLong("keyRecordAccompanyCommitTime", System.currentTimeMillis());
				if(recordFragment !=null && recordFragment.isAlive()){
					recordFragment.prepareExit();
					recordFragment.finish();
				}
			}
		};
		commitDialog.setListener(listener );
		// The stats source joins best hash, user id and score with '#', for example b1#42#8500.
		commitDialog.setStatsSource(songInfo.getBestHash()+"#"+UserInfoHelper.getUserId()+"#"+totalScore);
		if(!commitDialog.isShowing()){
			commitDialog.show();
		}
	}
	/**
	 * 开始提交进度
	 */
	public void startMergeProgress(long accompanyStartMs,long accompanyEndMs,long doneTime,String multiMp3FilePath,String krcFilePath,String resultMp3FilePath) {
		// The dialog and its back-key handler are set up once. A back key goes to exitRecord only
		// on its first ACTION_DOWN, and repeats are not consumed.
		if (mergeProgressDialog == null) {
			mergeProgressDialog = new LoadingDialog(activity);
			mergeProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean processed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK &&
							event.getAction() == KeyEvent.ACTION_DOWN &&
							event.getRepeatCount() == 0) {
						recordFragment.exitRecord();
						processed = true;
					}
					return processed;
				}
			});
		}
		if (!mergeProgressDialog.isShowing()) {
			mergeProgressDialog.show();
		}
		// Progress is reset to 0 on every start, because the dialog is reused across merges.
		mergeProgressDialog.setProgress(0);

		// doneTime is only logged here; the merge call uses the start and end times and the three
		// file paths.
		KtvLog.log("DialogAndPopWndHelper", "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);
		// APM-begin
		ApmManager.getInstance().start(ApmDataEnum.RECORD_MERGE, -2L);
		// APM-end
		if(mergeCallback == null)
			mergeCallback = new MergeCallback(this);
		// The callback is created once and reused for later merges. Its results come back through
		// onMergeProgress, onMergeCompleted and onMergeFailed.
		KtvPlaybackController.getInstance().mergeRecordFiles(multiMp3FilePath, krcFilePath, resultMp3FilePath, accompanyStartMs, accompanyEndMs, mergeCallback);
	}
	

	/**
	 * Holds the helper through a WeakReference, so the service callback does not keep the helper
	 * alive; once it is collected, the callbacks do nothing.
	 */
	private static class MergeCallback extends IMergeCallback.ServiceCallback {
		private WeakReference<RecordDialogHelper> owner;
        MergeCallback(RecordDialogHelper owner) {
        	this.owner = new WeakReference<>(owner);
        }
		@Override
		public void onMergeCompleted(int mergeTaskType) throws RemoteException {
			RecordDialogHelper ownerInst = owner.get();
			if (ownerInst != null) {
				ownerInst.onMergeCompleted();
			}
		}
		@Override
		public void onMergeProgress(final int progress) throws RemoteException {
			RecordDialogHelper ownerInst = owner.get();
			if (ownerInst != null) {
				ownerInst.updateMergeProgress(progress);
			}
		}
		@Override
		public void onMergeFailed(int errorCode) throws RemoteException {
			RecordDialogHelper ownerInst = owner.get();
			if (ownerInst != null) {
				ownerInst.onMergeError(errorCode);
			}
		}
	}

	/**
	 * Created lazily by startMergeProgress and kept for the helper's lifetime.
	 */
	private MergeCallback mergeCallback;

	
	/**
	 * 开始提交进度回调
	 */
	private void onMergeCompleted() {
		KtvLog.log("DialogAndPopWndHelper", "onMergeSegmentCompletion callback");
		// APM-begin
		ApmManager.getInstance().setSuccess(ApmDataEnum.RECORD_MERGE, true);
		ApmManager.getInstance().end(ApmDataEnum.RECORD_MERGE, -2L);
		// APM-end
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (recordFragment.isAlive()) {
					dismissMergeProgress();
					recordFragment.showOrigDialog();
				} else{
					KtvLog.log("DialogAndPopWndHelper", "mergeMultiRecordFiles isAlive() " + recordFragment.isAlive());
					ToastUtils.showToast(KGCommonApplication.getContext(), ResourceIds.StringIds.record_page_closed);
				}
			}
		});
	}
	
	/**
	 * 更新提交进度
	 */
	private void updateMergeProgress(final int progress) {
		KtvLog.log("DialogAndPopWndHelper", "mergeSegmentUpdate progress:" + progress);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (recordFragment.isAlive()) {
					mergeProgressDialog.setProgress(progress);
				}
			}

		});
	}
	
	/**
	 * 处理提交失败
	 */
	private void onMergeError(final int errorCode) {
		KtvLog.log("DialogAndPopWndHelper", "onMergeError errorCode:" + errorCode);
		// APM-begin
		ApmReporter.reportFail(ApmDataEnum.RECORD_MERGE, "00", errorCode, true);
		// APM-end
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The else branch still calls recordFragment.isAlive() for its log message.
				if (recordFragment !=null && recordFragment.isAlive()) {
					dismissMergeProgress();
					ToastUtils.showToast(KGCommonApplication.getContext(), ResourceIds.StringIds.merge_failed);
					recordFragment.finish();
				} else {
					KtvLog.log("DialogAndPopWndHelper", "mergeMultiRecordFiles isAlive() " + recordFragment.isAlive());
					ToastUtils.showToast(KGCommonApplication.getContext(), ResourceIds.StringIds.record_page_closed);
				}
			}

		});
	}
	
	/**
	 * 显示提交提示对话框
	 */
	public void showTipsDialog(){
		// Built once. Any dismissal marks the tips as shown in preferences and starts recording if
		// the fragment is alive.
		if (tipsDialog == null) {
			tipsDialog = new TipsDialog(activity);
			tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					KtvPreferences.putBoolean(KtvIntent.KEY_RECORD_TIPS_SHOWN, true);
					if (recordFragment !=null && recordFragment.isAlive()) {
						recordFragment.startRecording();
					}
				}
			});
		}
		if(!tipsDialog.isShowing()){
			tipsDialog.show();
		}
	}
	
	/**
	 * 取消录音提示对话框
	 * */
	public void dismissTipsDialog() {
		if (tipsDialog != null && tipsDialog.isShowing()) {
			tipsDialog.dismiss();
		}
	}
	
	/**
	 * 取消提交进度对话框
	 * */
	public void dismissMergeProgress() {
		if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
			mergeProgressDialog.dismiss();
		}
	}
	
	/**
	 * 取消提交弹窗
	 */
	public void dismissCommitDialog(){
		if(commitDialog != null && commitDialog.isShowing()){
			commitDialog.dismiss();
		}
	}
	
	/** The merge progress is showing. */
	public boolean isMerging() {
		return mergeProgressDialog != null && mergeProgressDialog.isShowing();
	}

	public void cancelMerge() {
		// The service merge is cancelled only when the progress dialog is showing; otherwise this
		// does nothing.
		if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
			mergeProgressDialog.dismiss();
			KtvPlaybackController.getInstance().cancelMerge();
		}
	}
	
	private Dialog bluetoothTipsDialog; //蓝牙试唱提示框
	private Dialog headsetTipsDialog;//耳机提示框
	/**
	 * 蓝牙模式提示
	 * */
	public void showBluetoothTips(SongScoreDelegate mScoreDelegate, boolean bluetooth) {
		AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		final String today = DateUtils.getToday();
		if(bluetooth && !manager.isBluetoothScoOn() && !manager.isWiredHeadsetOn() && mScoreDelegate!=null){
			boolean enableScore = mScoreDelegate.isScoreEnabled();
			if(enableScore){
				String lastTips = KtvPreferences.getString("keyOriginalEnableScoreDayTips", null);
				// It shows once per day: the stored date is compared with today's string, and a
				// match returns without pausing.
				if (!StringUtils.isEmpty(lastTips) && lastTips.equals(today)) {
					return;
				}
				recordFragment.pauseRecording();
				bluetoothTipsDialog = KtvDialogs.showMessageDialog(activity, 
						activity.getString(ResourceIds.StringIds.bluetooth_tips_title), 
						activity.getString(ResourceIds.StringIds.bluetooth_tips_message), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								recordFragment.onRecordReset();
								// The date is saved only from the button's click handler, right
								// after recording is reset.
								KtvPreferences.putString("keyOriginalEnableScoreDayTips", today);
							}
						}, "", null);
			}
		}
	}
	/**
	 * 显示有线耳机提示
	 */
	public void showHeadsetTips() {
		// The headset tip is skipped while either the Bluetooth tip or a previous headset tip is
		// showing.
		if((bluetoothTipsDialog==null || !bluetoothTipsDialog.isShowing())
				&& (headsetTipsDialog==null || !headsetTipsDialog.isShowing())){
			recordFragment.pauseRecording();
			final DialogInterface.OnClickListener clickListener= new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					recordFragment.onRecordReset();
					AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
					// setCiFlag(false) runs only when neither Bluetooth SCO nor a wired headset is
					// on at the time of the click.
					if (manager.isBluetoothScoOn() || manager.isWiredHeadsetOn()){
		            }else{
		                recordFragment.setCiFlag(false);
		            }
				}
			};
			headsetTipsDialog = KtvDialogs.showMessageDialog(activity, activity.getString(ResourceIds.StringIds.headset_tips_title), 
					activity.getString(ResourceIds.StringIds.headset_tips_message), 
					clickListener,
					"",null);
			// Closing the dialog by any means runs the same handler, so recording is reset even
			// without a button press.
			headsetTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					clickListener.onClick(arg0, 0);
				}
			});
		}
	}
	
	/**
	 * 取消有线耳机提示
	 */
	public void dismissHeadsetTips() {
		if (headsetTipsDialog != null && headsetTipsDialog.isShowing()) {
			headsetTipsDialog.dismiss();
		}
	}
	
	/**
	 * 显示评分说明Dialog
	 */
	public void showScoreLevelTips() {
		// A new dialog is created on each call. When which is 1 the tip is marked as not to show
		// again, and every dismissal resets the fragment UI.
		scoreLevelTipsDialog = KtvDialogs.showChoiceDialog(activity,
				null, activity.getString(ResourceIds.StringIds.score_level_tips), activity.getString(ResourceIds.StringIds.score_level_tips_ok),
				activity.getString(ResourceIds.StringIds.score_level_tips_no_more), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 1) {
					KtvPreferences.putBoolean("keyKtvScoreLevelTips", true);
				}
			}
		});
		scoreLevelTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				recordFragment.resetUi();
			}
		});
	}
	
	/**
	 * 取消评分tips
	 * */
	public void dismissScoreLevelTips() {
		if (scoreLevelTipsDialog != null && scoreLevelTipsDialog.isShowing()) {
			scoreLevelTipsDialog.dismiss();
		}
	}
	
	public void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
	
	/**
	 * 显示录音权限提示
	 * */
	public void showRecordPermissionTips() {
		// Any button closes the page after the dialog. Only which == 1 also stores the preference
		// that stops this tip.
		alertDialog = KtvDialogs.showChoiceDialog(activity, null,
				activity.getString(ResourceIds.StringIds.record_permission_tips),
				activity.getString(ResourceIds.StringIds.confirm), "不再提示",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 1) {
							KtvPreferences.putBoolean("keyKtvRecordPermissionTips", true);
						}
						dialog.dismiss();
						recordFragment.finish();

					}
				});
	}
	
	/**
	 * 显示开启录音失败提示框
	 * */
	public void showRecordStartError() {
		// The confirm button finishes the page. The dialog is not kept in a field, so no dismiss
		// method here reaches it.
		KtvDialogs.showConfirmDialog(activity,
				"录音启动失败，可能是录音权限未开启，如果确认已开启还是不能录，可能是安卓系统优化或者升级问题导致，可以重新安装应用试下",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recordFragment.finish();
					}
				});
	}
	
	/**
	 * 处理Back键
	 */
	public boolean onKeyBack(int keyCode, KeyEvent event) {
		// Only the main menu popup is handled; false tells the caller to process the back key
		// itself.
		boolean processed = false;
		// 处理用户按下Back键关闭提示窗口的相关操作
		if (keyCode == KeyEvent.KEYCODE_BACK && menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			processed = true;
		}
		return processed;
	}
	
	public void unregisterEvents(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls onEventMainThread methods on the main thread. Nothing happens until
	 * volumeDialog exists, from showVolumeDialog or prepareVolumeDialog.
	 */
	public void onEventMainThread(VolumeKeyEvent event){
		if(event != null && volumeDialog != null){
			PitchManager manager = PitchManager.getInstance();
			Intent intent = new Intent("com.zaltatro.hw.adv.bt.update.ui");
			switch (event.getType()) {
			case 2:// 大声
				// The level is clamped to the range -5..5 and mapped to (level + 5) * 11. For
				// example, level 4 goes to 5 and sets 110; at 5 it stays 5 and sets 110 again.
				int value = manager.getVolumeLevel();
				if (value < 5) {
					value++;
				}
				manager.setVolume((value + 5) * 11, 3);
				volumeDialog.syncSeekBar();
				intent.putExtra("VOLUME_TYPE", 0);
				intent.putExtra("MAX_VALUE", 5);
				intent.putExtra("MIN_VALUE", -5);
				intent.putExtra("CUR_VALUE", value);
				intent.putExtra("TYPE_VALUE", 1);
				break;
			case 8:// 小声
				// Mirrors the louder case: level -4 goes to -5 and sets 0, and -5 stays at 0.
				int value3 = manager.getVolumeLevel();
				if (value3 > -5) {
					value3--;
				}
				manager.setVolume((value3 + 5) * 11, 3);
				volumeDialog.syncSeekBar();
				intent.putExtra("VOLUME_TYPE", 0);
				intent.putExtra("MAX_VALUE", 5);
				intent.putExtra("MIN_VALUE", -5);
				intent.putExtra("CUR_VALUE", value3);
				intent.putExtra("TYPE_VALUE", 0);
				break;
			case 10:
				// Types 10 and 11 change the pitch offset through the dialog, then read the new
				// value back from PitchManager for the broadcast in the range -6..6.
				volumeDialog.decreaseOffset();
				intent.putExtra("VOLUME_TYPE", 1);
				intent.putExtra("MAX_VALUE", 6);
				intent.putExtra("MIN_VALUE", -6);
				intent.putExtra("CUR_VALUE", PitchManager.getInstance().getPitchOffset());
				intent.putExtra("TYPE_VALUE", 0);
				break;
			case 11:
				volumeDialog.increaseOffset();
				intent.putExtra("VOLUME_TYPE", 1);
				intent.putExtra("MAX_VALUE", 6);
				intent.putExtra("MIN_VALUE", -6);
				intent.putExtra("CUR_VALUE", PitchManager.getInstance().getPitchOffset());
				intent.putExtra("TYPE_VALUE", 1);
				break;
			default:
				break;
			}
			// The broadcast goes out for every event, including unknown types, which send only the
			// action with no extras.
			BroadcastRegistry.sendBroadcast(intent);
			DebugLog.log("sendSysBroadcast", intent.getAction());
		}
	}

	private TipPopup levelTipPopup;//音量等级提示
	private TipPopup filterTipPopup;//音效提示
	private TipPopup volumeHintPopup;//音量提示
	private GuidePopup guidePopup;//蓝牙引导
	private Dialog connectDialog;//连接提示
	private Dialog songListDialog;//更多菜单

	/**
	 * The methods from here on map alternative entry points onto the show and dismiss methods
	 * above.
	 */
	public void showRecordMenu(int tipType, View recordDecorView) {
		showMenuPopup(tipType, recordDecorView);
	}

	public void restartRecordMenu(View recordDecorView) {
		showPendingMenu(recordDecorView);
	}

	public void dismissMenus() {
		dismissAllMenus();
	}

	public void dismissRecordMenu() {
		dismissAllMenus();
	}

	public void dismissExitDialog() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	public void dismissMoreGuide() {
		dismissSecondaryMenu();
	}

	public void showMergeProgress(long accompanyStartMs, long accompanyEndMs, long doneTime, String multiMp3FilePath, String krcFilePath, String resultMp3FilePath) {
		startMergeProgress(accompanyStartMs, accompanyEndMs, doneTime, multiMp3FilePath, krcFilePath, resultMp3FilePath);
	}

	public void stopMergeProgress() {
		cancelMerge();
	}

	public void showAccompanyCommitDialog(SongInfo songInfo, long totalScore) {
		showCommitDialog(songInfo, totalScore);
	}

	public void dismissAccompanyCommit() {
		dismissCommitDialog();
	}

	public void dismissSaveDialog() {
		dismissCommitDialog();
	}

	/**
	 * Closes both the merge progress dialog and the wait dialog. Closing the merge dialog this way
	 * does not cancel the service merge, unlike cancelMerge.
	 */
	public void dismissLoadingDialog() {
		dismissMergeProgress();
		dismissWaitDialog();
	}

	public void showTipImage() {
		showTipsDialog();
	}

	public void dismissTipDialog() {
		dismissTipsDialog();
	}

	public void showPermissionTips() {
		showRecordPermissionTips();
	}

	public void dismissPermissionTips() {
		dismissAlertDialog();
	}

	public void dismissPermissionDialog() {
		dismissAlertDialog();
	}

	public void showRecordFailure() {
		showRecordStartError();
	}

	/**
	 * earBackHelper is not used; the flag is passed to showBluetoothTips as its bluetooth
	 * argument.
	 */
	public void showScoreDayTips(SongScoreDelegate scoreDelegate, EarBackHelper earBackHelper, boolean original) {
		showBluetoothTips(scoreDelegate, original);
	}

	/**
	 * Closes the ear-back popup and marks the headset as unplugged on the helper before the daily
	 * Bluetooth tip check runs.
	 */
	public void resetEarback(SongScoreDelegate scoreDelegate, EarBackHelper earBackHelper, boolean original) {
		dismissEarsBackPopup();
		if (earBackHelper != null) {
			earBackHelper.setHeadsetPlugged(false);
		}
		showBluetoothTips(scoreDelegate, original);
	}

	public void dismissHeadsetDialog() {
		dismissHeadsetTips();
	}

	public void dismissBluetoothDialog() {
		if (bluetoothTipsDialog != null && bluetoothTipsDialog.isShowing()) {
			bluetoothTipsDialog.dismiss();
		}
	}

	public void dismissNetworkDialog() {
		dismissAlertDialog();
	}

	public void dismissRetryDialog() {
		dismissScoreLevelTips();
	}

	public void dismissEffectDialog() {
		dismissEarsBackPopup();
		dismissPopupWindow();
	}

	public void dismissAdjustDialog() {
		dismissVolumeDialog();
	}

	public void dismissLyricDialog() {
		dismissScoreDialog();
	}

	public void dismissFeedbackDialog() {
		dismissPopupWindow();
	}

	public void dismissPracticeDialog() {
		dismissWaitDialog();
	}

	public void dismissModeDialog() {
		if (connectDialog != null && connectDialog.isShowing()) {
			connectDialog.dismiss();
		}
	}

	public void dismissChorusDialog() {
		dismissModeDialog();
	}

	public void dismissSongDialog() {
		dismissTrackList();
		if (songListDialog != null && songListDialog.isShowing()) {
			songListDialog.dismiss();
		}
	}

	/**
	 * The track list and the song list are each dismissed by their own 50 ms runnable on the same
	 * handler.
	 */
	public void dismissSongListDelayed(Handler m, boolean callbackOnDismiss) {
		dismissTrackListDelayed(m, callbackOnDismiss);
		m.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (songListDialog != null && songListDialog.isShowing()) {
					songListDialog.dismiss();
				}
			}
		}, 50);
	}

	/**
	 * 显示更多菜单,选中项以 RecordEvent(291, action) 交给录音页
	 */
	public void showSongListDialog(RecordFragment recordFragment, final List<RecordMenuItem> items) {
		// A null or empty list shows nothing and leaves any previous dialog in the field.
		if (items == null || items.isEmpty()) {
			return;
		}
		// Titles keep the list order, so the index clicked maps straight back to the same item's
		// action.
		String[] titles = new String[items.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = items.get(i).getTitle();
		}
		songListDialog = new AlertDialog.Builder(activity)
				.setItems(titles, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventBus.getDefault().post(new RecordEvent(291, items.get(which).getAction()));
					}
				}).create();
		try {
			songListDialog.show();
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}

	public void showLyricSearch(SongInfo songInfo, String accompanyFilePath, String curLineLyric) {
		openLyricSearch(songInfo, accompanyFilePath, curLineLyric);
	}

	public void showErrorReport(SongInfo songInfo, String accompanyHash) {
		openErrorReport(songInfo, accompanyHash);
	}

	public void showAccompanyLevel(RecordFragment recordFragment, int sizeLevel) {
		showScoreDialog(recordFragment, sizeLevel);
	}

	public void showVolumeSeek(View anchor, RecordFragment recordFragment, boolean itemSelected) {
		showVolumeDialog(recordFragment, itemSelected);
	}

	/**
	 * Only recordMode 1 opens the dialog as selected; the anchor and effect are not used.
	 */
	public void showTuningDialog(View anchor, int recordMode, VoiceEffect micEffect) {
		showVolumeDialog(recordFragment, recordMode == 1);
	}

	public void showVolumeBottom(Activity activity, int eqMode, VoiceEffect micEffect) {
		showVolumeDialog(recordFragment, false);
	}

	public void showMicSettings(Activity activity, EarBackHelper earBackHelper) {
		// The dialog opens as selected only when a helper is given and its ear-back is on.
		showVolumeDialog(recordFragment, earBackHelper != null && earBackHelper.isEarBackOn());
	}

	/**
	 * Resyncs the seek bar only while the dialog is showing; soundEffect is not read.
	 */
	public void updateVolumeBottom(int soundEffect) {
		if (volumeDialog != null && volumeDialog.isShowing()) {
			volumeDialog.syncSeekBar();
		}
	}

	public void updateVolumeAdjust(int micMode) {
		if (volumeDialog != null && volumeDialog.isShowing()) {
			volumeDialog.updateOffsetText();
		}
	}

	/**
	 * 连接提示: type 0 断开蓝牙, 1 K歌模式, 2 合唱信息
	 */
	public void showConnectDialog(RecordFragment recordFragment, SongInfo songInfo, ChorusOpusInfo chorusOpusInfo, int type) {
		// Any earlier connect dialog is closed first, so the field refers to at most one open
		// dialog.
		dismissModeDialog();
		String message;
		if (type == 0) {
			message = "是否断开当前连接?";
		} else if (type == 1) {
			message = "连接状态下开启K歌模式,需先断开当前连接";
		} else {
			// Types other than 0 and 1 show the song name, or an empty message when songInfo is
			// null.
			message = songInfo != null ? songInfo.getSongName() : "";
		}
		connectDialog = KtvDialogs.showMessageDialog(activity, message, null);
	}

	public void showChorusInfo(RecordFragment recordFragment, SongInfo songInfo, ChorusOpusInfo chorusOpusInfo, int type) {
		showConnectDialog(recordFragment, songInfo, chorusOpusInfo, type);
	}

	/**
	 * 音量等级提示,已显示时返回false
	 */
	public boolean showVolumeLevelTip(View anchor, int state) {
		// Returns false without replacing anything while a level tip is showing. Otherwise a fresh
		// popup is built each time, and it returns true only if it was shown without an exception.
		if (levelTipPopup != null && levelTipPopup.isShowing()) {
			return false;
		}
		try {
			levelTipPopup = new TipPopup(activity);
			levelTipPopup.setMessageByState(state);
			levelTipPopup.showAt(anchor);
			return true;
		} catch (Exception e) {
			DebugLog.e(e);
			return false;
		}
	}

	public void dismissLevelTip() {
		if (levelTipPopup != null && levelTipPopup.isShowing()) {
			levelTipPopup.dismiss();
		}
	}

	public void showFilterTips(View anchor) {
		try {
			if (filterTipPopup == null) {
				// The filter tip and the volume hint are built once and reused, and they are shown
				// only when hidden.
				filterTipPopup = new TipPopup(activity, true);
			}
			if (!filterTipPopup.isShowing()) {
				filterTipPopup.showAt(anchor);
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}

	public void dismissFilterTips() {
		if (filterTipPopup != null && filterTipPopup.isShowing()) {
			filterTipPopup.dismiss();
		}
	}

	public void showVolumeHint(View anchor) {
		try {
			if (volumeHintPopup == null) {
				volumeHintPopup = new TipPopup(activity);
			}
			if (!volumeHintPopup.isShowing()) {
				volumeHintPopup.showAt(anchor);
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}

	public void showGuide(View anchor) {
		try {
			if (guidePopup == null) {
				guidePopup = new GuidePopup(activity);
			}
			if (!guidePopup.isShowing()) {
				guidePopup.showAt(anchor);
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}

	public void hideGuide() {
		if (guidePopup != null && guidePopup.isShowing()) {
			guidePopup.dismiss();
		}
	}

	/**
	 * Closes every window this helper tracks except the merge progress dialog, which cancelMerge
	 * handles.
	 */
	public void dismissAll() {
		dismissAllMenus();
		dismissTrackList();
		dismissSongDialog();
		dismissVolumeDialog();
		dismissEarsBackPopup();
		dismissScoreDialog();
		dismissTipsDialog();
		dismissCommitDialog();
		dismissHeadsetTips();
		dismissBluetoothDialog();
		dismissScoreLevelTips();
		dismissAlertDialog();
		dismissModeDialog();
		dismissLevelTip();
		dismissFilterTips();
		hideGuide();
		if (volumeHintPopup != null && volumeHintPopup.isShowing()) {
			volumeHintPopup.dismiss();
		}
		dismissPopupWindow();
		dismissWaitDialog();
	}

	public void release() {
		// dismissAll leaves the merge progress dialog open, so cancelMerge still finds it showing
		// and cancels the service merge; unregistering last stops volume key events.
		dismissAll();
		cancelMerge();
		unregisterEvents();
	}
}
