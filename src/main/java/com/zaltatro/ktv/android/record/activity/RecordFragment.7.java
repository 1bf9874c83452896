package com.zaltatro.ktv.android.record.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.android.voicehelper.effect.VoiceEffect;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.dto.sing.song.newsongs.SongHashRealTime;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialogHelper;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.player.VideoPlayerView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongHashRealTimeProtocol;
import com.zaltatro.ktv.android.protocol.song.SongStatusProtocol;
import com.zaltatro.ktv.android.record.chorus.ChorusDataHelper;
import com.zaltatro.ktv.android.record.chorus.ChorusDepartParser;
import com.zaltatro.ktv.android.record.dialog.FeedbackDialog;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.RecordMenuItem;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.view.RecordVolumnView;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.prefs.PreferenceUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {

    private ProgressBar progressBar;
    private MarqueeTextView marqueeTitle;
    private ImageView coverImage;
    private ImageView iconImageView;
    private ImageView animIcon;

    private SongInfo songInfo;
    private String songId;
    private String originPath;
    private String chorusRoomId;
    private long totalTime;
    private Animation ani;
    private KtvNewLyricView lyricView;
    private LyricData lyricData;
    private Bundle argumentBundle;
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private ChorusOpusInfo chorusOpusInfo;
    private View contentView2;
    private RecordDialogHelper dialogHelper;
    private RecordAccompanimentHelper lyricHelper2;
    private RecordBottomBarDelegate playerHelper;
    private ChorusDataHelper chorusDataHelper;
    private boolean hasUserSeek;
    private EarBackHelper earbackHelper;
    private ImageView bluetoothIcon;
    private String chorusExtra;
    private RecordParam recordParam;
    private View contentContainer;
    private SongScoreDelegate scoreHelper;
    private PreparedCallback mPreparedListener;
    private AudioEffectManager audioEffectManager;
    private VideoPlayerView.PlayerEvents karaokePlayer;
    private int eqMode;
    private VoiceEffect micEffect;
    private RecordVolumnView volumeView;
    private int comeFrom;
    private long recordTime;
    private LyricParser lyricController;
    private volatile boolean isPaused2 = false;
    private volatile long endPositionTime = 0L;
    private int recordMode;
    private long createTime;
    private long beginRecordTime;
    private int exitState;
    private long beginTime;
    private long endTime;
    private long firstRowEndTime;
    private long lastSyncTime;
    private long chorusStartTime;
    private boolean isChorus;
    private boolean isVolumeEnabled;
    private boolean commitFlag;
    private boolean isKeyLocked;
    private long lyricStartTime;
    private long lyricAdjust;
    private boolean needCheckRecordTime;
    private String recordSourceFile;
    private long partRecordStart;
    private long partRecordEnd;
    private int isPartlyRecord;
    private long lastPlayTime;
    private boolean inWhiteList;
    private HeadsetPlugReceiver headsetReceiver;

    /**
     * Each of these binder callbacks holds the fragment only weakly. This keeps the playback
     * service from keeping a closed fragment alive, and events that arrive after it is collected
     * are dropped.
     */
    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> mFragment;

        PreparedCallback(RecordFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.debug("RecordFragment", "onPrepared");
            if (mFragment.get() != null) {
                mFragment.get().onPlayerPrepared();
            }

        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> mFragment;

        RecordStopCallback(RecordFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (mFragment.get() != null) {
                mFragment.get().onRecordStop2();
            }

        }
    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> mFragment;

        PlayerErrorCallback(RecordFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayerError(int what, int extra)
                throws RemoteException {
            KtvLog.debug("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (mFragment.get() != null) {
                KtvLog.debug("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                mFragment.get().onPlayerError(what, extra);
            }

        }
    }

    public static class PlayerEventCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> mFragment;
        PlayerEventCallback(RecordFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onProgress(int progress,int percentage) throws RemoteException {
            if (mFragment.get() != null) {
                mFragment.get().onRecorderEvent(progress, percentage);
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> mFragment;

        CompletionCallback(RecordFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (mFragment.get() != null) {
                mFragment.get().onRecordFinished();
            }
        }
    }

    private void loadLyric(final String path, final boolean isMic) {
        LyricController controller = lyricController.load(path);
        if (controller != null) {
            KtvLog.debug("loadLyricData", "mLyricData:" + (controller.lyricInfo == null) + " info:error:" + controller.hasError + " info:");

            if (!controller.hasError && controller.lyricInfo != null) {
                final LyricData data = RowIndexCalculator.parse(controller.lyricInfo);
                lyricData = data;
                updateLyricHint(lyricData);

                if (data != null) {
                    lyricController.setLyricData(lyricData);

                    if (isLyricUsable()) {
                        //判断是否显示原唱歌词
                        setLyricTranslation(PreferenceUtils.getBoolean("recordOrinLanguage", true));
                        iconImageView.setVisibility(View.VISIBLE);
                        KtvStatistics.onEventCount(activity, "ktv_lyric_trans_expose");
                    } else {
                        ((LinearLayout.LayoutParams) bluetoothIcon.getLayoutParams()).topMargin = DensityUtils.dip2px(KGCommonApplication.getContext(), 36.0F);
                        bluetoothIcon.requestLayout();
                    }
                    String[][] data2 = data.getWords();
                    long[] beginTimes = data.getRowBeginTimes();
                    long[] durations = data.getRowDurations();
                    long[][] steps = data.getWordBeginTimes();
                    // This loop stops at the first row whose begin time plus first word offset is
                    // above zero. The check only tests steps[0], yet it reads steps[i]. If no row
                    // gives a positive value, beginTime keeps its last assignment.
                    for (int i = 0; i < data2.length; i++) {
                        if (steps != null && steps.length > 0 && steps[0].length > 0)
                            beginTime = beginTimes[i] + steps[i][0];

                        if (beginTime > 0) {
                            break;
                        }
                    }

                    // The start time is taken from the last row: its begin time plus the offset of
                    // its second-to-last word. The last row must have at least two words, and the
                    // row arrays must be at least as long as steps.
                    if (steps != null && steps.length > 0) {
                        long[] stepLines = steps[steps.length - 1];
                        if (stepLines != null && beginTimes.length >= steps.length && durations.length >= steps.length && stepLines.length > 1) {
                            chorusStartTime = beginTimes[steps.length - 1] + stepLines[stepLines.length - 2];
                        }
                    }

                    long[] rowStartTimes = data.getRowBeginTimes();
                    long[][] wordsPos = data.getWordBeginTimes();
                    long[] rowDurationArr = data.getRowDurations();
                    // This needs more than two rows. With fewer, endTime, firstRowEndTime and
                    // lastSyncTime keep their earlier values.
                    if (rowStartTimes != null && rowStartTimes.length > 2) {
                        // Despite its name, endTime holds the first sung moment. It is the first
                        // row's begin time plus its first word offset. For example, a row starting
                        // at 12000 ms with its first word at 300 gives 12300.
                        endTime = rowStartTimes[0];
                        firstRowEndTime = endTime + rowDurationArr[0];
                        if (wordsPos != null && wordsPos.length > 0 && wordsPos[0].length > 0)
                            endTime += wordsPos[0][0];

                        lastSyncTime = rowStartTimes[1];
                    }
                    KtvLog.debug("RecordFragment", "mFirstRowBeginTime " + endTime);
                    KtvLog.debug("RecordFragment", "mSecondRowBeginTime " + lastSyncTime);
                    KtvLog.debug("RecordFragment", "mLastOneWordBeginTime " + chorusStartTime);

                    // The hash check only runs when comeFrom is 3 and isChorus is set. If chorus
                    // mode has no accompaniment-original or compose hash but does have a hash key,
                    // the real hash is looked up first. Otherwise the stored real hash is queried
                    // directly.
                    if (comeFrom == 3 && isChorus == true) {
                        if (isChorusMode() && songInfo != null && TextUtils.isEmpty(songInfo.getAccOriginHash())
                                && TextUtils.isEmpty(songInfo.getComposeHash()) && !TextUtils.isEmpty(songInfo.getHashKey())) {
                            checkRealHash();
                        } else {
                            fetchRealHashStatus();
                        }

                    }
                    // Scoring is set up when the song has pitch data, when comeFrom is 4 or 3, or
                    // when a forced score is requested. In every other case the key is locked.
                    if (songInfo.getHasPitch() == 1 || comeFrom == 4 || comeFrom == 3 || argumentBundle.containsKey(KtvIntent.KEY_FORCE_SCORE)) {
                        initScoreController();
                    } else {
                        isKeyLocked = true;
                    }

                    // The record range must be set before the lyric view gets its play range,
                    // which reads partRecordStart and partRecordEnd. Both values are cast from
                    // long to int.
                    setRecordRange(isMic);
                    lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
                    if (!isMic) {

                        // 合唱
                        if (isChorusMode()) {
                            // A chorus can start from parts it already has. Otherwise the parts
                            // are parsed from the depart data, the user's sex and the partner's
                            // sex. If either input is missing, recording is not started here.
                            if (departEntities != null) {
                                recordParam = chorusDataHelper.createRecordParam(departEntities, lyricAdjust, originPath, songId, chorusExtra);
                                chorusDataHelper.setDepartEntities(departEntities);
                                onStartClicked();
                                applySentenceScore();
                            } else {
                                if (chorusDataHelper.getDepartData() != null && chorusOpusInfo != null && chorusOpusInfo.getChorusPlayer() != null) {
                                    departEntities = ChorusDepartParser.getInstance().parse(data,
                                            chorusDataHelper.getDepartData(), UserSession.getUserSex(), chorusOpusInfo.getChorusPlayer().getSex());
                                    recordParam = chorusDataHelper.createRecordParam(departEntities, lyricAdjust, originPath, songId, chorusExtra);
                                    chorusDataHelper.setDepartEntities(departEntities);
                                    onStartClicked();
                                    applySentenceScore();
                                }
                            }
                        } else if (isLoaded()
                                && !PreferenceUtils.getBoolean("keyKtvScoreLevelTips", false)&&!hasSourceFile()) {
                            showLoading();
                            dialogHelper.showScoreLevelTips();

                        } else if (isLoaded()&&!hasSourceFile()) {
                            showLoading();
                            dialogHelper.showSecondaryMenu(contentView2);
                        } else {
                            onStartClicked();
                        }
                    }
                } else {
                    //上传错误信息
                    ApmReporter.reportError(ApmDataEnum.KTV_LYRIC_LOAD, "02", 5, true);
                }
            } else {
                // A lyric file that fails to parse is deleted, so the next load does not reuse it.
                // Solo recording still starts without lyrics, but chorus recording does not, since
                // it needs the lyric rows to split the parts.
                FileUtils.deleteFile(path);
                ToastUtils.showFailure(activity, "歌词数据异常");
                if (!isChorusMode()) {
                    onStartClicked();
                }
            }
        }
    }

    private void checkRealHash() {
        if (songInfo != null) {
            SongHashRealTimeProtocol cmd = new SongHashRealTimeProtocol(activity);

            cmd.request(songInfo.getSongId(),
                    songInfo.getHashKey(), new SongHashRealTimeProtocol.Callback() {

                        @Override
                        public void onSuccess(SongHashRealTime result) {
                            // A real hash is fetched only when the check passes and a hash is
                            // found. When the check passes but no hash is found, the original
                            // vocal is forced off. A failed check or a failed request leaves
                            // songInfo unchanged.
                            if (result.getCheck() == 1) { // 校验正常
                                if (result.getHashRs() != null && result.getFindRs() == 1 && !TextUtils.isEmpty(result.getHashRs().getHashKey())) {
                                    //查询真实hash伴奏状态
                                    fetchSongStatus(result.getHashRs().getHashKey());
                                } else {
                                    if (songInfo != null) {
                                        songInfo.setForceCloseOrin(1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errorMsg, ProtocolError protocolError) {
                        }
                    });
        }
    }

    private boolean isPlaybackActive() {
        final int state = PlaybackService.getInstance().getPlayState();
        // Only play states 5 and 6 count as active.
        return state == 5 || state == 6;
    }

    private void fetchRealHashStatus() {
        if (songInfo != null) {
            fetchSongStatus(songInfo.getRealHashKey());
        }
    }

    private void fetchSongStatus(String realHash) {
        new SongStatusProtocol(activity).request(realHash, songInfo.getSongId(),
                songInfo.getBitRate(), chorusOpusInfo != null ? chorusOpusInfo.getOpusHash() : "",
                new SongStatusProtocol.SongStatusCallback() {

                    @Override
                    public void onSuccess(RespSongStatus message) {
                        // The privilege fields are copied only while the fragment is alive and the
                        // reply has a nonzero status. Failures are ignored, so the existing values
                        // stay as they are.
                        if (isAlive()
                                && message != null
                                && songInfo != null
                                && message.getStatus() != 0) {
                            songInfo.setAccOriginPrivilege(message.getAccOriginPrivilege());
                            songInfo.setComposePrivilege(message.getComposePrivilege());
                            songInfo.setAccOriginPriDesc(message.getAccOriginPriDesc());
                            songInfo.setComposePriDesc(message.getComposePriDesc());
                            songInfo.setComOriginPrivilege(message.getComOriginPrivilege());
                            songInfo.setAccoOriginPrivilege(message.getAccoOriginPrivilege());
                            songInfo.setReportTypeValue(message.getReportTypeValue());
                        }

                    }

                    @Override
                    public void onFail(int errCode, String errorMsg,
                                  ProtocolError protocolError) {
                    }
                });
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        playerHelper.showHeader();
        playerHelper.setButtonsClickable(true);
    }

    public void showMoreMenu() {
        if (dialogHelper != null) {
            List<RecordMenuItem> items = new ArrayList<>();
            if (isChorus && songInfo != null) {
                if (isLyricHidden() && songInfo.getHasPitch() == 1 && scoreHelper != null) {
                    // Each toggle in the menu offers the opposite of the current state. The menu
                    // item ids stay paired: 6 and 1 for scoring, 2 and 7 for lyric placement.
                    if (scoreHelper.isPitchViewShown()) {
                        items.add(new RecordMenuItem("关闭打分", KtvResources.DrawableRes.ic_record_menu_score_off, 6));
                    } else {
                        items.add(new RecordMenuItem("打开打分", KtvResources.DrawableRes.ic_record_menu_score_on, 1));
                    }
                    if (scoreHelper.isPitchLineShown()) {
                        items.add(new RecordMenuItem("歌词置顶", KtvResources.DrawableRes.ic_record_menu_lyric_top, 2));
                    } else {
                        items.add(new RecordMenuItem("歌词还原", KtvResources.DrawableRes.ic_record_menu_lyric_restore, 7));
                    }
                }
                if (isLyricHidden()) {
                    items.add(new RecordMenuItem("歌词大小", KtvResources.DrawableRes.ic_record_menu_lyric_size, 3));
                }
                // Lyric replacement is offered only for a full, fresh, non-snippet, non-loaded
                // solo recording.
                if (isPartlyRecord != 1 && !hasSourceFile() && !isSnippetMode() && !isLoaded()&&!isChorusMode() && isLyricHidden()) {
                    items.add(new RecordMenuItem("歌词替换", KtvResources.DrawableRes.ic_record_menu_lyric_replace, 4));
                }
            }

            if (!DeviceInfo.getChannelConfig()
                    .isNoShowKtvMainAdsByChannel()) {
            }
            if (isChorus && songInfo != null) {
                items.add(new RecordMenuItem("问题反馈", KtvResources.DrawableRes.ic_record_menu_feedback, 5));
            }
            dialogHelper.showSongListDialog(this, items);
        }
    }

    public void showPopupAt(View v, boolean strong) {
        if (dialogHelper != null) {
            dialogHelper.showVolumeSeek(v, this, strong);
        }
    }

    public void shareRecord() {
        if (dialogHelper != null) {
            if (VoiceHelperManager.getInstance().isEnabled()) {
                dialogHelper.showVolumeBottom(activity, eqMode, micEffect);
            } else if (earbackHelper != null) {
                dialogHelper.showMicSettings(activity, earbackHelper);
            }
        }
    }

    public void showReRecordDialog(String mes) {
        //未下载完成伴奏不能重唱
        if (isChorus && !FileUtils.isFileExist(songId)) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能重唱");
            return;
        } else {
            ConfirmDialogHelper.show(activity, TextUtils.isEmpty(mes) ? "歌曲还没录完呢，确定要重唱吗？" : mes,
                    getString(KtvResources.KtvStringIds.record_resing),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(activity, "ktv_click_all_encore", "1");
                            KtvLog.debug("RecordFragment", "点击重唱");
                            dialog.dismiss();

                            // The guide is shown before the restart, which resets recording and
                            // then clears the score.
                            showGuideOnce();
                            restartSong();
                        }
                    },
                    getString(KtvResources.KtvStringIds.ktv_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

    }

    public void clearScoreView() {
        if (scoreHelper != null) {
            scoreHelper.resetScore();
        }
    }

    public void restartSong() {
        resetRecording();
        clearScoreView();
    }

    private boolean shouldCommitAccompany() {
        // This stays false unless isChorus is set and songInfo is present.
        boolean isShow = false;
        if (isChorus && songInfo != null) {
            long lastCommitTime = PreferenceUtils.getLong("keyRecordAccompanyCommitTime", 0L);
            Set mset = PreferenceUtils.getStringSet("keyRecordAccompanyCommitHashSet");
            boolean hasCommit = false;
            if (mset != null)
                hasCommit = mset.contains(songInfo.getBestHash());
            // The prompt needs all of these: more than 30 seconds on this screen, isVolumeEnabled
            // set, more than 24 hours (86400 * 1000 ms) since the last commit unless commitFlag
            // forces it, and the best hash not already committed.
            if (System.currentTimeMillis() - createTime > 30 * 1000
                    && isVolumeEnabled
                    && (System.currentTimeMillis() - lastCommitTime > 86400 * 1000 || commitFlag)
                    && !hasCommit) {
                isShow = true;
            } else {
                isShow = false;
            }
        }
        return isShow;
    }

    public void seekLyric(int seekValue) {
        if (lyricHelper2 != null && songInfo != null) {
            lyricHelper2.seek(songInfo.getSongId(), seekValue);
        }
    }

    public void handleBack() {
        dismissDialogs();
        // The feedback dialog is chosen first, and only for whitelisted, logged-in users when
        // comeFrom is 7. Otherwise the commit prompt is tried, and then the plain exit
        // confirmation.
        if (inWhiteList && UserSession.getUserId() > 0 && comeFrom == 7) {
            KtvStatistics.onEvent(activity, "ktv_activity_feedback_record_return", "1");
            showResultDialog();
        } else if (shouldCommitAccompany()) {
            // This is cleared before the dialog opens, so a second back press does not show the
            // commit prompt again.
            isVolumeEnabled = false;
            dialogHelper.showAccompanyCommitDialog(songInfo, System.currentTimeMillis() - createTime);
        } else {
            ConfirmDialogHelper.show(activity,
                    "歌曲还没录完呢，确定放弃并退出吗？", getString(KtvResources.KtvStringIds.record_exit),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (songInfo != null) {
                                KtvStatistics.onEvent(activity, "ktv_record_cancel",
                                        String.valueOf(songInfo.getSongId()) + "#"
                                                + songInfo.getSongNameWithTag() + "#"
                                                + songInfo.getSingerName() + "#"
                                                + songInfo.getBestHash());
                            }

                            dialog.dismiss();
                            // Recording is resumed and the video player paused before finish(), so
                            // nothing is left paused when the screen closes.
                            onResumeClick();
                            if (karaokePlayer != null) {
                                karaokePlayer.onPause();
                            }

                            finish();

                        }
                    },
                    getString(KtvResources.KtvStringIds.ktv_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }

    }

    public void showResultDialog() {
        FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
        feedbackDialog.setSongId(songInfo.getSongId());
        feedbackDialog.setFeedbackListener(new FeedbackDialog.FeedbackListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        feedbackDialog.show();
    }

    public void confirmFinishEarly() {
        dismissDialogs();
        ConfirmDialogHelper.show(activity,
                "这段还没录完，确定要提前完成？", getString(KtvResources.KtvStringIds.record_finish_early),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finishRecording(false);
                    }
                },
                getString(KtvResources.KtvStringIds.ktv_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // Cancelling the early-finish prompt calls onRecordStop().
                        onRecordStop();
                    }
                });
    }

    /**
     * 结束录制
     */
    public void finishRecording(final boolean isOnDestroy) {
        dismissDialogs();
        //未下载完成合唱不能完成录音
        if (isChorus && !FileUtils.isFileExist(songId)) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能保存录音");
            return;
        }
        // The position passed here is shifted by lyricAdjust. It must be pushed before recording
        // resumes and the end time is chosen.
        updateRecordPosition(recordTime + lyricAdjust, true);
        resumeRecording2();
        if (isSnippetMode()) {
            KtvStatistics.onEvent(activity, "ktv_record_finished", "6");
        } else {
            KtvStatistics.onEvent(activity, "ktv_record_finished", "1");
        }
        if (isChorusMode()) {
            KtvStatistics.onEvent(activity, "ktv_record_finished_chorus", "1");
        }
        playerHelper.setButtonsEnabled(false);
        KtvLog.debug("RecordFragment", "mToEndTotalCountdownTime:" + lyricStartTime);
        // When called while the fragment is being torn down, the end is always the full track
        // length. The lyric and time checks below are skipped.
        if (isOnDestroy) {
            endPositionTime = totalTime;
            startPlayActivityIfReady();
        } else {
            // Playing on to the end of the track only happens when all five checks pass. The last
            // one needs recording to be more than 2 seconds past chorusStartTime, measured on the
            // lyric-adjusted clock. Otherwise the end is cut at the current recordTime.
            if (isLyricHidden() && !isSnippetMode() && !hasSourceFile() && chorusStartTime > -1 && recordTime + lyricAdjust > chorusStartTime + 2 * 1000) {
                // The service is told to stop at the full track length, so playback runs past the
                // point where the user pressed finish.
                PlaybackService.getInstance().setStopTime(totalTime);
                endPositionTime = totalTime;
            } else {
                endPositionTime = recordTime;
            }
            startPlayActivityIfReady();
        }
    }

    private void updateVolumeLevel() {
        if (volumeVisible) {
            recordMode = PlaybackService.getInstance().getMicVolume();
            // map the mic volume range onto the volume view's levels
            volumeView.setCurrentLevel((recordMode - 25) * 8 / 35);
        }
    }
}
