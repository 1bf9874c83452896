/*
 * Coordinates the dialogs and popups of the recording screen for one RecordFragment, calling back
 * into the fragment to pause, resume, restart or finish recording as each window closes. Most
 * windows are created lazily into fields and reused on later calls. launchSearchLyric and
 * launchErrorReport set flags that showMenuIfPending consumes to reopen the menu popup when the
 * user comes back. startMergeRecord shows a progress dialog and hands a weakly held binder
 * callback to DefaultKtvService, whose progress and completion calls are moved onto the UI thread.
 * The microphone guide compares the incoming info against a Gson-serialized copy in ConfigManager,
 * downloads the image with Glide when needed, and prunes other cached files once the save
 * succeeds.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.ads.AdsMicrophoneGuideInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.KtvLog;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordLyricErrorReportFragment;
import com.zaltatro.ktv.android.record.dialog.FontSizeDialog;
import com.zaltatro.ktv.android.record.dialog.GridChoiceDialog;
import com.zaltatro.ktv.android.record.dialog.MicrophoneGuideDialog;
import com.zaltatro.ktv.android.record.dialog.SynthesisProgressDialog;
import com.zaltatro.ktv.android.record.entity.SongChoiceItem;
import com.zaltatro.ktv.android.record.request.RecordIdRequest;
import com.zaltatro.ktv.android.record.request.RecordParamRequest;
import com.zaltatro.ktv.android.record.popup.ChoicePopup;
import com.zaltatro.ktv.android.record.popup.GuidePopup;
import com.zaltatro.ktv.android.record.popup.TipPopup;
import com.zaltatro.ktv.android.searchlyric.SearchLyricFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.framework.service.MergeProgressListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 弹出对话框&弹出框管理类
 */
public class DialogAndPopWndHelper {
    /**
     * Used as the context for every dialog and popup, and for runOnUiThread when merge callbacks
     * arrive.
     */
    private Activity activity;
    /**
     * Target of the dismiss listeners: the popups and dialogs built here call its pause, resume,
     * restart and finish methods.
     */
    private RecordFragment recordFragment;

    /** 录歌菜单 */
    private TipPopup menuPopup;

    /** 操作Tips */
    private TipPopup tipsPopup;

    /** 滑动引导 */
    private GuidePopup slideGuidePopup;

    /** 合成中 */
    private SynthesisProgressDialog mergeProgressDialog;

    private ChoicePopup progressDialog;

    /** 歌曲换一换 */
    private GridChoiceDialog songListDialog;

    /** 歌词字体大小 */
    private FontSizeDialog levelDialog;

    /** 操作列表 */
    private Dialog operationDialog;

    /** 是否启动SearchLyric了 */
    private boolean searchLyricLaunched = false;

    /** 是否启动ErrorReport了 */
    private boolean errorReportLaunched = false;

    /**
     * Reassigned on each showScoreLevelTips call, so dismissScoreLevelTips closes only the most
     * recent dialog.
     */
    private Dialog scoreLevelDialog;

    /**
     * Reassigned on each showAuditionScoreTips call; dismissAuditionScoreTips closes only the
     * latest one.
     */
    private Dialog auditionScoreDialog;

    /** 话筒引导 */
    private MicrophoneGuideDialog microphoneGuideDialog;

    public DialogAndPopWndHelper(Activity activity, RecordFragment recordFragment, View view) {
        this.activity = activity;
        this.recordFragment = recordFragment;
    }

    /**
     * 启动手动匹配歌词.
     */
    public void launchSearchLyric(SongInfo songInfo, String md5Str,
            String circleText) {
        // The play position is read before any pause so the search fragment receives the point
        // playback had reached. The int cast truncates the long before it is stored back as a
        // long.
        int nTime = (int) DefaultKtvService.getInstance().getPlayPosition();
        // Recording is paused only when the service reports status 5; in any other state the
        // search screen opens over the current state.
        if (DefaultKtvService.getInstance().getRecordStatus() == 5) {
            recordFragment.pauseRecording();
        }

        // Set before the fragment is launched; showMenuIfPending reads it when the user returns
        // and reopens the menu popup.
        searchLyricLaunched = true;
        Bundle bundle = new Bundle();
        bundle.putInt("songId",songInfo.getSongId());
        bundle.putString("songName", songInfo.getSongName());
        bundle.putString("singerName", songInfo.getSingerName());
        bundle.putString("songHash", songInfo.getHashKey());
        bundle.putLong("timeLength", songInfo.getPlayTime());
        bundle.putString("mp3FilePath", md5Str);
        bundle.putString("bestHash", songInfo.getBestHash());
        bundle.putLong("recordPosition", nTime);
        FragmentLauncher.launch(SearchLyricFragment.class, bundle);

        // Joins six fields with '#' in a fixed order, for example songId 12, circle "88", hash
        // "h", best "b", singer "s", song "n" gives "12#88#h#b#s#n".
        String content = songInfo.getSongId() + "#" + circleText + "#" + songInfo.getHashKey()+"#"+songInfo.getBestHash()+"#"+songInfo.getSingerName()+"#"+songInfo.getSongName();
        KtvStatistics.onEvent(activity,"ktv_click_record_krcfloatwindow",content);
    }

    /**
     * 启动报错.
     */
    public void launchErrorReport(SongInfo songInfo, String circleText) {
        // Set first, so showMenuIfPending reopens the menu on return even when the id text is not
        // numeric.
        errorReportLaunched = true;
        int krcId = 0;
        try {
            // A numeric circleText such as "8421" becomes 8421. Non-numeric or null text throws
            // NumberFormatException, which is caught, so krcid is sent as 0.
            krcId = Integer.valueOf(circleText);
        } catch (NumberFormatException formatException) {
            formatException.printStackTrace();
        }

        if (DefaultKtvService.getInstance().getRecordStatus() == 5) {
            recordFragment.pauseRecording();
        }

        Bundle bundle = new Bundle();
        // The report file name is "singer-song", for example singer "A" and song "B" give "A-B".
        String onLineSongName = songInfo.getSingerName() + "-" + songInfo.getSongName();
        bundle.putString("fileName", onLineSongName);
        bundle.putString("hash", songInfo.getHashKey());
        bundle.putInt("duration", songInfo.getPlayTime());
        bundle.putInt("krcid", krcId);
        FragmentLauncher.launch(RecordLyricErrorReportFragment.class, bundle);
    }

    /**
     * 显示换歌对话框
     */
    public void showSongListDialog(RecordFragment control, List<SongChoiceItem> itemList) {
        // Created once. Later calls only replace the items, so the control passed on a later call
        // is not used.
        if (songListDialog == null) {
            songListDialog = new GridChoiceDialog(activity, control);
        }
        songListDialog.setItems(itemList);
        try {
            // Any exception while showing is swallowed, so the caller continues as if the sheet
            // had opened.
            songListDialog.showFromBottom();
        } catch (Exception e) {
            // 显示失败时忽略
        }

    }

    /**
     * 显示设置字号对话框
     */
    public void showLevelDialog(RecordFragment control, int fontLevel) {
        // Same lazy reuse as the song list. The font level is reapplied on every call, so the
        // sheet always opens at the caller's current level.
        if (levelDialog == null) {
            levelDialog = new FontSizeDialog(activity, control);
        }
        try {
            levelDialog.setFontSize(fontLevel);
            levelDialog.showFromBottom();
        } catch (Exception e) {
            // 显示失败时忽略
        }

    }

    /**
     * 隐藏对话框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissSongListDialog() {
        if (songListDialog != null && songListDialog.isShowing()) {
            songListDialog.dismiss();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissOperationDialog() {
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }
    }

    /**
     * Posts the dismissal to the caller's handler 50 ms later. The null and showing checks run at
     * that moment, because the dialog may already have been closed in between.
     */
    public void dismissSongListDelayed(Handler handler) {
        // 延时一定时间关闭窗口
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (songListDialog != null && songListDialog.isShowing()) {
                    songListDialog.dismiss();
                }
            }
        }, 50);
    }

    /**
     * 隐藏对话框
     */
    public void dismissLevelDialog() {
        if (levelDialog != null && levelDialog.isShowing()) {
            levelDialog.dismiss();
        }
    }

    /**
     * Handles only the back key. The menu popup takes priority over the slide guide, and a single
     * press closes at most one of them. Returning true tells the caller the key was consumed;
     * false lets default back handling proceed.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && menuPopup != null
                && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && slideGuidePopup != null
                && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
            return true;
        }

        return false;

    }

    /**
     * 从其他fragment返回之后,显示录歌菜单
     */
    public void showMenuIfPending(View view) {
        // Either launch flag triggers menu type 1, whose dismiss callback calls resumeAndHide.
        // Both flags are then cleared, so the menu reopens only once per launch.
        if (searchLyricLaunched || errorReportLaunched) {
            showMenuPopup(1, view);
            searchLyricLaunched = false;
            errorReportLaunched = false;
        }
    }

    /**
     * 显示操作列表
     */
    public void showOperationDialog() {
        // Built only on the first call. The click listeners and window layout set here persist,
        // and later calls just show the same dialog again.
        if (operationDialog == null) {
            operationDialog = new Dialog(activity, R.style.a7);
            View v = LayoutInflater.from(activity).inflate(
                    R.layout.m1, null);
            // Each button posts a RecordParamRequest on EventBus and then closes the dialog. Four
            // of the six buttons post 304; the others post 295 and 296.
            v.findViewById(R.id.b7u).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(
                                    new RecordParamRequest(304));
                            operationDialog.dismiss();
                        }
                    });
            v.findViewById(R.id.b7w).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(
                                    new RecordParamRequest(295));
                            operationDialog.dismiss();
                        }
                    });
            v.findViewById(R.id.b7x).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault()
                            .post(new RecordParamRequest(296));
                            operationDialog.dismiss();
                        }
                    });
            v.findViewById(R.id.b7y).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(
                                    new RecordParamRequest(304));
                            operationDialog.dismiss();
                        }
                    });
            v.findViewById(R.id.b7t).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(
                                    new RecordParamRequest(304));
                            operationDialog.dismiss();
                        }
                    });
            v.findViewById(R.id.b7v).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(
                                    new RecordParamRequest(304));
                            operationDialog.dismiss();
                        }
                    });
            operationDialog.setContentView(v);
            // Touching outside does not close the dialog, but back still cancels it.
            operationDialog.setCanceledOnTouchOutside(false);
            operationDialog.setCancelable(true);
            Window dialogWindow = operationDialog.getWindow();
            // Zero decor padding combined with a width equal to the screen width makes the dialog
            // span the full width; its height wraps the content.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = NetworkUtils2.getScreenWidth(activity);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.a8;
            dialogWindow.setAttributes(lp);

        }
        operationDialog.show();
    }

    /**
     * 显示录歌菜单
     */
    public void showMenuPopup(final int menuType, View view) {
        // A fragment that is no longer alive gets a toast instead of a popup, so the dismiss
        // callbacks never act on a dead fragment.
        if(!recordFragment.isAlive()){//fragment退出了没必要再去show
            ToastUtils.show(KGCommonApplication.getContext(),R.string.ya);
            return;
        }

        // A new popup is built only when none is showing. If one is already open, this call's
        // menuType is ignored. Each new popup captures its menuType for the dismiss callback: 1
        // calls resumeAndHide, 2 calls resumeAfterDismiss, and any other value calls restartRecord
        // and then clearScore.
        if (menuPopup == null || !menuPopup.isShowing()) {
            menuPopup = new TipPopup(activity);
            menuPopup.setMessageByState(menuType);
            menuPopup.setDismissListener(new TipPopup.DismissCallback() {

                @Override
                public void onDismissed(View v) {
                    if (menuType == 1) {
                        recordFragment.resumeAndHide();
                    } else if (menuType == 2) {
                        recordFragment.resumeAfterDismiss();
                    } else {
                        recordFragment.restartRecord();
                        recordFragment.clearScore();
                    }
                }
            });
            menuPopup.showAt(view);
        }
    }

    /**
     * 隐藏录歌菜单或Tips弹窗，都未显示时继续录制
     */
    public void dismissRecordPopups() {
        // The menu is closed first, then the tips popup, and at most one per call. resumeRecording
        // is called directly only when neither is showing.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        } else {
            recordFragment.resumeRecording();
        }
    }

    /**
     * 显示Tips弹窗
     */
    public void showTipsPopup(View view) {
        // Returns without doing anything when there is no anchor view or no fragment.
        if (view == null || recordFragment == null) {
            return;
        }
        // As with the menu, a tips popup that is already showing is left as it is rather than
        // rebuilt.
        if (tipsPopup == null || !tipsPopup.isShowing()) {
            tipsPopup = new TipPopup(activity, true);
            // When the fragment is alive, this callback removes itself from the popup on
            // dismissal.
            tipsPopup.setDismissListener(new TipPopup.DismissCallback() {

                @Override
                public void onDismissed(View v) {
                    if (recordFragment.isAlive()) {
                        tipsPopup.setDismissListener(null);
                    }
                }
            });

            // This PopupWindow listener resumes recording on every dismissal, with no isAlive
            // check.
            tipsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    recordFragment.resumeAfterDismiss();
                }
            });
            tipsPopup.showAt(view);
        }
    }

    /**
     * 隐藏Tips弹窗
     */
    public void dismissTipsPopup() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    /**
     * 显示新手的滑动指导界面
     */
    public void showSlideGuide(View view) {
        // The popup and its listener are created once and reused on later calls.
        if (slideGuidePopup == null) {
            slideGuidePopup = new GuidePopup(activity);
            // Closing the guide by any route, including the back key in handleBackKey or
            // dismissSlideGuide, clears the first-time flag and starts recording. Recording
            // therefore begins only after the guide is gone.
            slideGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    ConfigManager.setBoolean(
                            "keyKtvRecordSlideGuideNew1", false);
                    recordFragment.startRecordingNow();
                }
            });

        }
        slideGuidePopup.showAt(view);
    }

    /**
     * 滑动界面是否显示着
     */
    public boolean isSlideGuideShowing() {
        return slideGuidePopup != null && slideGuidePopup.isShowing();
    }

    /**
     * 关闭显示新手指导界面
     */
    public void dismissSlideGuide() {
        if (slideGuidePopup != null && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
        }
    }

    /**
     * 启动合成
     */
    public void startMergeRecord(long startNo, long time,
            long doneTime, String bgPath, String vocPath, String desPath) {
        if (mergeProgressDialog == null) {
            mergeProgressDialog = new SynthesisProgressDialog(activity);
            // The key listener is attached once, when the dialog is first created, and stays for
            // every later merge.
            mergeProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {

                    // Only the first key-down of a back press is handled, so exit is confirmed
                    // once per press. It asks the fragment to confirm exit and consumes the key,
                    // so the dialog is never simply dismissed by back while a merge is running.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        recordFragment.confirmExit();
                        return true;
                    }
                    return false;
                }
            });
        }
        // show is called only when the dialog is not already visible. The progress is reset to 0
        // on every call, so a new merge never starts from the previous percentage.
        if (!mergeProgressDialog.isShowing()) {
            mergeProgressDialog.show();
        }
        mergeProgressDialog.setProgress(0);

        // startNo is logged as the accompaniment start and time as its end. doneTime is only
        // logged and is not passed to the merge.
        KtvLog.d("DialogAndPopWndHelper","accompanyStartMs:" + startNo + " doneTime:" + doneTime + " accompanyEndMs:" + time);

        // Starts the APM measurement that handleMergeCompleted closes with setFlag and put, using
        // the same -2L argument.
        ApmReporter2.getInstance().start(ApmDataEnum.RECORD_MERGE, -2L);

        // One callback instance is reused across merges. It reaches this helper only through a
        // weak reference.
        if (mergeCallback == null) {
            mergeCallback = new MergeProgressCallback(this);
        }

        // The service is given background, vocal and destination paths and the start and end
        // values. Progress and completion come back through mergeCallback.
        DefaultKtvService.getInstance().mergeMultiRecordFiles(
                    bgPath, vocPath, desPath, startNo, time, mergeCallback);
    }

    /**
     * 合成完成回调
     */
    private void handleMergeCompleted() {
        // Can be reached from the service callback rather than the UI thread. The APM bookkeeping
        // happens immediately, and the view work is posted with runOnUiThread.
        KtvLog.d("DialogAndPopWndHelper","onMergeSegmentCompletion callback");

        ApmReporter2.getInstance().setFlag(ApmDataEnum.RECORD_MERGE, true);
        ApmReporter2.getInstance().put(ApmDataEnum.RECORD_MERGE, -2L);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // When the fragment is still alive, the progress dialog is closed and the
                // part-record dialog opens. Otherwise only a toast is shown and the progress
                // dialog is left as it is.
                if(recordFragment.isAlive()){
                    dismissMergeProgressDialog();
                    recordFragment.showPartRecordDialog();
                }else{
                    KtvLog.d("DialogAndPopWndHelper","mergeMultiRecordFiles isAlive() " + recordFragment.isAlive());
                    ToastUtils.show(KGCommonApplication.getContext(),R.string.ya);
                }
            }
        });
    }

    /** 合成进度 **/
    private void updateMergeProgress(final int progress) {
        // Each percent value is forwarded to the UI thread. Updates that arrive after the fragment
        // has died are dropped.
        KtvLog.d("DialogAndPopWndHelper","mergeSegmentUpdate progress:" + progress);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(recordFragment.isAlive()){
                    mergeProgressDialog.setProgress(progress);
                }
            }
        });
    }

    /** 隐藏对话框 */
    public void dismissMergeProgressDialog() {
        if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
            mergeProgressDialog.dismiss();
        }
    }

    /**
     * 隐藏合成对话框
     */
    public void cancelMergeDialog() {
        // The merge is stopped only when the dialog is currently showing. If the dialog was
        // already dismissed, this call neither closes anything nor stops the service.
        if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
            mergeProgressDialog.dismiss();
            // 停掉合成
            DefaultKtvService.getInstance().stopMergeMultiRecordFiles();
        }
    }

    /**
     * 评分tips，每天最多提示一次
     */
    public void showScoreDayTips(PlayModeHelper t, boolean isSoloSong) {
        // The dialog appears only when all of these hold: a solo song, no Bluetooth SCO, no wired
        // headset, and a non-null helper with original audio enabled.
        AudioManager audioMgr = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);

        final String today = TimeFormat.getToday();
        if (isSoloSong && !audioMgr.isBluetoothScoOn()
                && !audioMgr.isWiredHeadsetOn() && t != null && t.isOriginalEnabled()) {
            String lastEnableScoreDay = ConfigManager.getString(
                    "keyOriginalEnableScoreDayTips", null);
            // A stored day that is missing, or that differs from TimeFormat.getToday(), allows the
            // dialog. Because the day is saved only in the button handler, a dialog left without
            // that click can appear again the same day.
            if (StringUtils.isEmpty(lastEnableScoreDay)
                    || !lastEnableScoreDay.equals(today)) {
                // Recording is paused before the dialog appears and resumed by the button handler,
                // which also records today.
                recordFragment.pauseRecording();
                KtvDialogs.createDialog(activity, activity.getString(R.string.v2),
                        activity.getString(R.string.v3),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                recordFragment.resumeRecording();
                                ConfigManager.putString(
                                        "keyOriginalEnableScoreDayTips",
                                        today);
                            }
                        }, "", null);
            }
        }
    }

    public void showScoreLevelTips() {
        // A button index of 1 persists keyKtvScoreLevelTips as true. Every dismissal, by button or
        // otherwise, resumes through resumeAfterDismiss.
        scoreLevelDialog = KtvDialogs
                .createTipsDialog(activity, null,
                        activity.getString(R.string.vo), activity
                        .getString(R.string.vq), activity
                        .getString(R.string.vn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                if (which == 1) {
                                    ConfigManager
                                    .setBoolean(
                                            "keyKtvScoreLevelTips",
                                            true);
                                }

                            }
                        });
        scoreLevelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                recordFragment.resumeAfterDismiss();
            }
        });
    }

    public void dismissScoreLevelTips() {
        if (scoreLevelDialog != null && scoreLevelDialog.isShowing()) {
            scoreLevelDialog.dismiss();
        }
    }

    public void showRecordPermissionTips() {
        // Any button closes the dialog and finishes the fragment. Only index 1 also stores
        // keyKtvRecordPermissionTips as true.
        KtvDialogs.createTipsDialog(activity, null,
                activity.getString(R.string.y7), activity
                .getString(R.string.dc),
                "不再提示", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            ConfigManager.setBoolean(
                                    "keyKtvRecordPermissionTips",
                                    true);
                        }
                        dialog.dismiss();
                        recordFragment.finish();
                    }
                });
    }

    /**
     * 显示试听评分弹框
     */
    public void showAuditionScoreTips() {
        // Follows the same flow as showScoreLevelTips, but with its own message and the
        // keyAuditionsScoreLevelTips flag.
        auditionScoreDialog = KtvDialogs
                .createTipsDialog(activity, null,
                        activity.getString(R.string.b5), activity
                        .getString(R.string.vq), activity
                        .getString(R.string.vn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                if (which == 1) {
                                    ConfigManager
                                    .setBoolean(
                                            "keyAuditionsScoreLevelTips",
                                            true);
                                }

                            }
                        });
        auditionScoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                recordFragment.resumeAfterDismiss();
            }
        });
    }

    /**
     * 关闭试听评分弹框
     */
    public void dismissAuditionScoreTips() {
        if (auditionScoreDialog != null && auditionScoreDialog.isShowing()) {
            auditionScoreDialog.dismiss();
        }
    }

    /**
     * 显示话筒引导图.
     */
    public void showMicrophoneGuide(AdsMicrophoneGuideInfo microphoneGuideInfo) {
        //优先加载本地话筒引导图展示。
        if (microphoneGuideInfo != null) {
            // The cached info is matched by pid. With no cache, or a matching cache without a
            // path, the method posts RecordIdRequest(0) and downloads. With a matching path, it
            // shows the cached image. For example, cached pid 7 and incoming pid 8 show the old
            // image (or post when it has no path) and download pid 8, whose info then replaces the
            // cache.
            String cacheJson = ConfigManager.getString("keyMicrophoneGuideInfo", null);
            AdsMicrophoneGuideInfo adsMicrophoneGuideInfo = null;
            if (!TextUtils.isEmpty(cacheJson)) {
                try {
                    // Malformed JSON is caught and leaves the info null, so it is handled exactly
                    // like having no cache.
                    adsMicrophoneGuideInfo = new Gson().fromJson(cacheJson, AdsMicrophoneGuideInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            if (adsMicrophoneGuideInfo == null) {
                //本地无缓存，下载图片并缓存到本地。
                EventBus.getDefault().post(new RecordIdRequest(0));
                // The file is saved under IMAGE_DIR plus the incoming picPath.
                // cacheMicrophoneGuideImage writes the cache entry only after this save succeeds.
                cacheMicrophoneGuideImage(microphoneGuideInfo, AppConstants.IMAGE_DIR + microphoneGuideInfo.getPicPath());
            } else {
                if (adsMicrophoneGuideInfo.getPid() == microphoneGuideInfo
                        .getPid()) {
                    //缓存命中时展示本地缓存图，缓存图路径为空则重新下载
                    if (!TextUtils.isEmpty(adsMicrophoneGuideInfo.getPicPath())) {
                        showCachedMicrophoneGuide(adsMicrophoneGuideInfo);
                    } else {
                        EventBus.getDefault().post(new RecordIdRequest(0));
                        cacheMicrophoneGuideImage(microphoneGuideInfo, AppConstants.IMAGE_DIR + microphoneGuideInfo.getPicPath());
                    }
                } else {
                    //缓存未命中时先展示旧缓存，再下载新图片
                    if (!TextUtils.isEmpty(adsMicrophoneGuideInfo.getPicPath())) {
                        showCachedMicrophoneGuide(adsMicrophoneGuideInfo);
                    } else {
                        EventBus.getDefault().post(new RecordIdRequest(0));
                    }
                    cacheMicrophoneGuideImage(microphoneGuideInfo, AppConstants.IMAGE_DIR + microphoneGuideInfo.getPicPath());
                }
            }
        }
    }

    /**
     * 显示话筒引导本地缓存.
     */
    public void showCachedMicrophoneGuide(AdsMicrophoneGuideInfo cachedMicrophoneGuideInfo) {
        //给缓存展示图检测，展示。
        if (cachedMicrophoneGuideInfo == null) {
            EventBus.getDefault().post(new RecordIdRequest(0));
        } else {
            //判断缓存是否存在
            String fileName = cachedMicrophoneGuideInfo.getPicPath();
            if (!TextUtils.isEmpty(fileName)) {
                String path = AppConstants.IMAGE_DIR + fileName;
                // The bitmap is decoded only to confirm the file exists and can be read; the
                // dialog receives the info object, not this bitmap.
                Bitmap bitmap = BitmapUtil.loadBitmap(path);
                if (bitmap != null) {
                    //是否已经展示过。
                    if (cachedMicrophoneGuideInfo.getShowStatus() == 0) {
                        // The dialog is built with the first info it receives. Later calls show
                        // that same instance, even if a different info object is passed in.
                        if (microphoneGuideDialog == null) {
                            microphoneGuideDialog = new MicrophoneGuideDialog(
                                    activity, cachedMicrophoneGuideInfo);
                        }
                        microphoneGuideDialog.show();
                    } else {
                        //已展示过
                        EventBus.getDefault().post(new RecordIdRequest(0));
                    }
                } else {
                    //下载缓存图片。
                    EventBus.getDefault().post(new RecordIdRequest(0));
                    // An unreadable cached file is downloaded again to the same path, reusing the
                    // cached info's picPath.
                    cacheMicrophoneGuideImage(cachedMicrophoneGuideInfo, path);
                }
            } else {
                EventBus.getDefault().post(new RecordIdRequest(0));
            }
        }
    }

    public void dismissMicrophoneGuide() {
        if (microphoneGuideDialog != null) {
            microphoneGuideDialog.dismiss();
        }
    }

    /**
     * 拉取网络资源，保存本地。
     */
    private void cacheMicrophoneGuideImage(final AdsMicrophoneGuideInfo microphoneGuideInfo, final String picPath) {
        // The URL comes from picPath through ImageUrlUtils, and Glide loads the bitmap at its
        // original size. On a failure, only a debug log is written and the config is left
        // untouched.
        String imgUrl = ImageUrlUtils.getUrl(microphoneGuideInfo.getPicPath());
        Glide.with(KGCommonApplication.getContext())
                .load(imgUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        if (DebugLog.enabled) DebugLog.log("loadNetworkImgSaveToLocal error");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        boolean saveBitmap = false;
                        // Only a live, non-recycled bitmap is written, as JPEG, to picPath.
                        if (resource != null && !resource.isRecycled()) {
                            saveBitmap = BitmapUtil.saveBitmap(resource, picPath,
                                    Bitmap.CompressFormat.JPEG);
                        }
                        // The info JSON is stored only after the write succeeds, so the cache
                        // never names an image that was not saved. Stale-file cleanup then runs on
                        // a separate thread to keep disk work off the callback.
                        if (saveBitmap) {
                            String json = new Gson().toJson(microphoneGuideInfo);
                            ConfigManager.putString("keyMicrophoneGuideInfo", json);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteStaleCacheFiles(microphoneGuideInfo.getPicPath());
                                }
                            }).start();
                        }
                        // Returning false from both listener methods lets Glide carry on with its
                        // normal handling.
                        return false;
                    }
                }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * 删除无用缓存图片
     *
     * @param name 需保存的缓存图片文件名。
     */
    private void deleteStaleCacheFiles(String name) {
        // Walks IMAGE_DIR one level deep and deletes every file whose name does not occur within
        // name. For example, with name "guide/a.jpg", the file "a.jpg" inside folder "guide" is
        // kept and "b.jpg" is deleted. Folders themselves are not deleted.
        File file = new ExternalFile(AppConstants.IMAGE_DIR);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File child :
                files) {
            if (child.exists() && child.isDirectory()) {
                File[] files1 = child.listFiles();
                for (File childFile : files1) {
                    if (!name.contains(childFile.getName())) {
                        FileUtils.deleteFile(AppConstants.IMAGE_DIR + child.getName() + "/" + childFile.getName());
                    }
                }
            } else {
                if (!name.contains(child.getName())) {
                    FileUtils.deleteFile(AppConstants.IMAGE_DIR + child.getName());
                }
            }
        }
    }

    /**
     * Created lazily by startMergeRecord and reused for every later merge.
     */
    private MergeProgressCallback mergeCallback;

    /**
     * 弱引用持有helper的合成回调
     */
    private static class MergeProgressCallback extends MergeProgressListener.Stub {

        private WeakReference<DialogAndPopWndHelper> helperRef;

        MergeProgressCallback(DialogAndPopWndHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onMergeProgress(int percent)
                throws RemoteException {
            DialogAndPopWndHelper helper = helperRef.get();
            if (helper != null) {
                helper.updateMergeProgress(percent);
            }
        }

        @Override
        public void onMergeCompleted() throws RemoteException {
            DialogAndPopWndHelper helper = helperRef.get();
            if (helper != null) {
                helper.handleMergeCompleted();
            }
        }
    }
}
