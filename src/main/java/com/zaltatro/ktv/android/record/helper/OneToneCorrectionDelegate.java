/*
 * Runs one-tap vocal correction for the record page. It reads the correction switch, headset
 * state, score data, song info and speed and pitch ratios from the arguments, then drives a toggle
 * and an entry row. A TrimmingInfo keeps the trim mode and decides which vocal file is current: 0
 * is the original, 1 is corrected, 2 is set when there is no headset, and 3 is set by
 * markTrimmingDeleted. A correction extracts the voice into a temp file, downloads or reuses the
 * song's feature files and runs feature analysis. It then merges the corrected vocal while a
 * background task scores it. The two results set featureReady and trimReady through handler
 * messages, and only when both are set does finishIfReady show the score dialog and switch to the
 * corrected track.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.download.FeatureDownloadManager;
import com.zaltatro.ktv.android.common.helper.JsonHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongStatusProtocol;
import com.zaltatro.ktv.android.record.activity.RecordTrimFragment;
import com.zaltatro.ktv.android.record.callback.CorrectionListener;
import com.zaltatro.ktv.android.record.callback.CorrectionResultCallback;
import com.zaltatro.ktv.android.record.callback.FeatureDownloadCallback;
import com.zaltatro.ktv.android.record.callback.PlayerCallback;
import com.zaltatro.ktv.android.record.dialog.TrimProgressDialog;
import com.zaltatro.ktv.android.record.dialog.TrimScoreDialog;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.TrimLyricData;
import com.zaltatro.ktv.android.record.event.RecordEvent2;
import com.zaltatro.ktv.android.record.view.TrimSwitchView;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.android.song.helper.SongDownloadGuideHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.framework.service.MergeCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 录音页的一键修音逻辑
 */
public class OneToneCorrectionDelegate extends KtvBaseDelegate implements View.OnClickListener, PlayerCallback, CorrectionListener {

    /**
     * Handler message ids. MSG_TRIM_READY is sent once the score runnable finishes, and
     * MSG_FEATURE_READY once a merge succeeds. Each sender removes any pending copy first, so
     * repeated results collapse into a single readiness update.
     */
    private final int MSG_TRIM_READY = 0x123;
    private final int MSG_FEATURE_READY = 0x124;

    private SongInfo songInfo;
    private LocalSongInfo localSongInfo;

    //回调
    private CorrectionCallback callback;

    //是否支持修音
    private boolean correctionEnabled;
    //本地录音已有修音文件
    private boolean localAvailable;
    /**
     * Takes the bundle's support flag in the constructor. A later check on the score bundle can
     * turn correctionEnabled off but leaves this flag as it was, so the entrance event can still
     * be logged.
     */
    private boolean logEnabled = false; // 是否上报数据
    /**
     * Set only when the headset key is present; its value is the key's value negated. A bundle
     * without the key leaves it false, which counts as having a headset.
     */
    private boolean noHeadset; // 无耳机
    /**
     * True only when the bundle carried a non-null score entity. It gates both the score
     * computation in scoreRunnable and the result dialog in finishIfReady.
     */
    private boolean hasScoreBundle;

    /**
     * The two halves of a correction. Both are reset in the constructor and set to true only by
     * the handler. Once both are true, later correction requests switch straight to the corrected
     * track.
     */
    private boolean featureReady;
    private boolean trimReady;
    //修音中
    private boolean featureRequesting;
    /**
     * Mirrors whether the score tip view is shown, as updated by updateScoreState.
     */
    private boolean scoreVisible; // 打分界面是否可见

    //第一次修音
    private boolean firstCorrection = true;

    //修音结果是否已保存
    private boolean trimFinished;

    /**
     * Null until a feature path arrives in the bundle, ensureTrimmingInfo runs or an event 16
     * brings a new info. switchToOriginal, switchToTrimmed, composeTrimmedVoice, extractVoice and
     * onCorrectionSuccess expect it to be set.
     */
    private TrimmingInfo trimmingInfo;
    private TrimSwitchView trimSwitchView;
    private TextView hintText;
    private View trimRowView;
    private View scoreView;
    private View switchRowView;
    private TrimScoreDialog scoreResultDialog;
    private TrimProgressDialog trimProgressDialog;

    /**
     * Registered on the first feature download and kept for later downloads. It is unregistered
     * only in onDestroy.
     */
    private FeatureDownloadReceiver featureReceiver;
    /**
     * Both callbacks are built around this delegate and passed to KtvPlaybackController. The first
     * goes to analyzeFeature and the second to mergeTrimVoice.
     */
    private FeatureDownloadCallback featureDownloadCallback;
    private CorrectionResultCallback correctionResultCallback;

    /**
     * Set by setLyricData. lyricAdjust is subtracted from lyric row times to get recording times
     * in composeTrimmedVoice and computePlayPosition, and added to the player position before the
     * row lookup.
     */
    private LyricData lyricData;
    private long lyricAdjust;
    private long songDuration;

    /**
     * The trim range is only copied into the TrimmingInfo handed to the fine-trim screen.
     */
    private long trimStartPosition;
    private long trimEndPosition;
    /**
     * Both ratios default to 1.0 when the bundle lacks the keys. They are passed on only to the
     * fine-trim screen.
     */
    private float speedRatio = 1.0f;
    private float pitchRatio = 1.0f;
    /**
     * Number of played rows plus one, or 0. A value of 0 turns off the save and upload statistics
     * in logSaveOrUpload.
     */
    private int totalRowCount;

    private SongScoreCollectEntity scoreEntity;
    private SongDownloadGuideHelper songHelper;
    /**
     * Seek target that computePlayPosition computes and that both switch methods pass to
     * callback.onSeekTo.
     */
    private long playPosition = 0l;
    private TrimChangeListener trimChangeListener;


    /**
     * A no-argument Handler binds to the looper of the thread that builds the delegate.
     * finishIfReady therefore runs on that thread, even when the score runnable or the merge
     * callback finishes elsewhere.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRIM_READY:
                    trimReady = true;
                    finishIfReady(true);
                    break;
                case MSG_FEATURE_READY:
                    featureReady = true;
                    finishIfReady(true);
                    break;
            }
        }
    };

    /**
     * Does nothing until both halves are ready. For example, if the merge finishes first,
     * featureReady is true but trimReady is still false, so it waits until the score message
     * arrives. The progress dialog is closed before the score dialog opens and the track switches.
     */
    private void finishIfReady(boolean needShowDialog) {
        if (featureReady && trimReady) {
            // 修音完成后关闭Loading
            dismissProgressSafely();
            // The score dialog needs both a loaded entity and the bundle flag, and it shows the
            // absolute gap between the original and trimmed score counts.
            if (scoreEntity != null && hasScoreBundle && needShowDialog) {
                if (scoreResultDialog == null) {
                    scoreResultDialog = new TrimScoreDialog(hostActivity);
                }
                scoreResultDialog.setScores(scoreEntity.getScoreCount(), getScoreDifference(), scoreEntity.getAverageScore());
                scoreResultDialog.show();
            }
            switchToTrimmed();
        }
    }

    /**
     * Used on failure paths. Unchecking the toggle undoes the early setChecked(true) in
     * runCorrection, and it requires initView to have assigned trimSwitchView.
     */
    private void hideProgress() {
        dismissProgressSafely();
        trimSwitchView.setChecked(false);
    }

    /**
     * Adds one row to any positive count. For example, 20 played rows store 21, while 0 or a
     * negative count stores 0.
     */
    public void setTotalRowCount(int playTotalRowCount) {
        totalRowCount = playTotalRowCount > 0 ? playTotalRowCount + 1 : 0;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("OneToneCorrectionDelegate", "playTotalRowCount:" + totalRowCount);
        }
    }


    /**
     * Applies only to a fresh recording (no localSongInfo). It moves the recorder's temp voice
     * file to TEMP_VOICE_FILE and copies it when renaming fails. Any old target is deleted first
     * so the rename is not blocked by an existing file.
     */
    private void ensureCorrectionDirs() {
        if (localSongInfo == null) {
            if (FileUtils.exists(PathConstants.TEMP_VOICE_FILE)) {
                FileUtils.deleteFile(PathConstants.TEMP_VOICE_FILE, 0);
            }
            if (!FileUtils.rename(PathConstants.RECORD_TEMP_DIR + "kugouktvrecordtemp_voice", PathConstants.TEMP_VOICE_FILE)) {
                FileUtils.copyFile(PathConstants.RECORD_TEMP_DIR + "kugouktvrecordtemp_voice", PathConstants.TEMP_VOICE_FILE);
            }
        }
    }

    /**
     * Picks a fresh or local event name. The event is logged without a value when correction is
     * enabled and a headset is present, and with the value "2" otherwise; nothing is logged unless
     * logEnabled.
     */
    private void logCorrectionEntrance() {
        String category = localSongInfo == null ? "ktv_record_correction_finished" : "ktv_localrecord_correction_finished";
        if(logEnabled){
            if (correctionEnabled && !noHeadset) {
                KtvStatistics.onEvent(hostActivity, category);
            } else {
                KtvStatistics.onEventWithValue(hostActivity, category, "2");
            }

        }
    }

    /**
     * Stores the parcel in scoreEntity whenever the key is present. It returns true only when that
     * entity and its score map exist and its score count is exactly 0.
     */
    private boolean loadScoreFromBundle(Bundle arg) {
        if (arg != null && arg.containsKey(KtvIntent.KEY_SCORE_COLLECT_ENTITY)) {
            scoreEntity = arg.getParcelable(KtvIntent.KEY_SCORE_COLLECT_ENTITY);
            return scoreEntity != null && scoreEntity.getScoreMap() != null && scoreEntity.getScoreCount() == 0;
        }
        return false;
    }


    /**
     * Runs on a background thread. It reads the time list from TRIM_TIME_FILE, maps it onto the
     * lyric rows and fills the trim score into scoreEntity in place. Both branches post
     * MSG_TRIM_READY, so trimReady is set even when there is no score data.
     */
    private Runnable scoreRunnable = new Runnable() {

        @Override
        public void run() {
            if (hasScoreBundle && scoreEntity != null) {
                ArrayList<Float> timeList = TrimFileHelper.readTimeList(PathConstants.TRIM_TIME_FILE);
                Map<Integer, List<Integer>> trimLyricPosMap = TrimFileHelper.buildTrimLyricPosMap(lyricData, timeList);
                SongScoreHelper.getTrimScoreEntity(1, scoreEntity, scoreEntity, trimLyricPosMap, null);
                handler.removeMessages(MSG_TRIM_READY);
                handler.sendEmptyMessage(MSG_TRIM_READY);
            } else {
                handler.removeMessages(MSG_TRIM_READY);
                handler.sendEmptyMessage(MSG_TRIM_READY);
            }
        }
    };


    /**
     * Order matters here. Every bundle read must finish before clearCorrectionCache, which depends
     * on the final correctionEnabled value. The readiness flags are reset last.
     */
    public OneToneCorrectionDelegate(KtvBaseFragment fragment, Bundle bundle, LocalSongInfo localSongInfo, CorrectionCallback callback) {
        super(fragment);
        this.callback = callback;
        Bundle arg = fragment.getArguments();
        this.localSongInfo = localSongInfo;

        // The explicit bundle is used only if it carries the support key; otherwise the fragment's
        // arguments take its place for every read below.
        if (bundle == null || !bundle.containsKey("KEY_KTV_RECORD_IS_SUPPORT_CORRECT")) {
            bundle = arg;
        }
        // Any bundle that has the support key sets correction and logging from the key's value.
        if (bundle != null && (bundle.containsKey("KEY_KTV_RECORD_IS_SUPPORT_CORRECT"))) {
            correctionEnabled = bundle.getBoolean("KEY_KTV_RECORD_IS_SUPPORT_CORRECT");
            logEnabled = correctionEnabled;
        }

        // A score bundle whose score count is 0 turns correction off, unless the debug switch is
        // enabled.
        if (loadScoreFromBundle(bundle)&&!DebugSwitch.isEnabled())
            correctionEnabled = false;

        // When the headset key is missing, noHeadset keeps its default of false.
        if (bundle != null) {
            if (bundle.containsKey("KEY_KTV_RECORD_IS_WITH_HEADSET"))
                noHeadset = !bundle.getBoolean("KEY_KTV_RECORD_IS_WITH_HEADSET");
        }
        // A non-empty feature path is the only way the constructor creates a TrimmingInfo. Without
        // it, trimmingInfo stays null after construction.
        if (bundle != null && bundle.containsKey("KEY_KTV_RECORD_FEATURE_FILE")) {
            String fpath = bundle.getString("KEY_KTV_RECORD_FEATURE_FILE");
            if(!StringUtils.isEmpty(fpath)){
                ensureTrimmingInfo();
                trimmingInfo.setFeaturePath(fpath);
            }
        }

        // Song info is optional. Without it, the accompaniment path, hash key and song id are not
        // filled in below, and the download path shows a parameter error.
        if (bundle != null && bundle.containsKey(KtvIntent.KEY_SONG_INFO))
            songInfo = bundle.getParcelable(KtvIntent.KEY_SONG_INFO);
        // Missing ratio keys fall back to 1.0.
        if (bundle != null) {
            speedRatio = bundle.getFloat(KtvIntent.KEY_SPEED_RATIO, 1.0f);
            pitchRatio = bundle.getFloat(KtvIntent.KEY_PITCH_RATIO, 1.0f);
        }

        // A local recording counts as having a usable correction only when its stored mode is 1
        // and its trim file still exists on disk.
        localAvailable = this.localSongInfo != null && localSongInfo.getTrimMode() == 1 && FileUtils.exists(localSongInfo.getTrimPath());
        // Fills in accompaniment and song identity only when both objects exist.
        // checkTrimmingDeleted later tests accompanyPath for existence.
        if (trimmingInfo != null && songInfo != null) {
            trimmingInfo.accompanyPath = TrimFileHelper.getAccompanyPath(songInfo.getBestHash());
            trimmingInfo.hashKey = songInfo.getHashKey();
            trimmingInfo.songId = songInfo.getSongId();
        }

        // The callbacks are created once and reused for every analysis and merge run.
        featureDownloadCallback = new FeatureDownloadCallback(this);
        correctionResultCallback = new CorrectionResultCallback(this);
        if (!FileUtils.exists(PathConstants.TRIM_DIR)) {
            FileUtils.createDirs(PathConstants.TRIM_DIR);
        }
        // Clears leftover output and parameter files so that a new page cannot reuse stale results
        // through hasCorrectionParams.
        clearCorrectionCache();
        logCorrectionEntrance();
        ensureCorrectionDirs();
        // Re-reads the parcel rather than trusting loadScoreFromBundle's return value, which also
        // depends on the score count.
        hasScoreBundle = bundle != null && bundle.containsKey(KtvIntent.KEY_SCORE_COLLECT_ENTITY) && bundle.getParcelable(KtvIntent.KEY_SCORE_COLLECT_ENTITY) != null;
        featureReady = false;
        trimReady = false;
    }

    public boolean isCorrectionEnabled() {
        return correctionEnabled;
    }

    public boolean isScoreVisible() {
        return scoreVisible;
    }

    /**
     * Reports mode 0 when there is no TrimmingInfo yet.
     */
    public int getTrimMode() {
        return trimmingInfo != null ? trimmingInfo.getTrimMode() : 0;
    }

    public boolean isNoHeadset() {
        return noHeadset;
    }

    public TrimmingInfo getTrimmingInfo() {
        return trimmingInfo;
    }

    /**
     * Package-private, so only classes in this package can register for toggle changes.
     */
    void setTrimChangeListener(TrimChangeListener l) {
        this.trimChangeListener = l;
    }

    /**
     * Needs initView to have run, because it touches switchRowView. The switch row is shown and
     * the hint hidden, except that an enabled correction for a local recording that already has a
     * trim path hides the row and shows the hint. A non-null helper also takes over toggle and
     * entry clicks.
     */
    public void setSongHelper(SongDownloadGuideHelper songHelper) {
        this.songHelper = songHelper;
        switchRowView.setVisibility(View.VISIBLE);
        if (hintText != null) {
            hintText.setVisibility(View.GONE);
        }
        if (isCorrectionEnabled()) {
            if (localSongInfo != null && !StringUtils.isEmpty(localSongInfo.getTrimPath())) {
                switchRowView.setVisibility(View.GONE);
                if (hintText != null) {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Mode 1 with a path and a score entity shows the score tip and clears firstCorrection. Mode 0
     * with a path hides it. Any other combination, such as an empty path, leaves the view and
     * scoreVisible unchanged.
     */
    private void updateScoreState(String tempCorrectedPath, int trimmingMode) {
        if (!StringUtils.isEmpty(tempCorrectedPath) && trimmingMode == 1 && scoreEntity != null) {
            if (scoreView != null) {
                scoreView.setVisibility(View.VISIBLE);
            }
            scoreVisible = true;
            firstCorrection = false;
        } else if (!StringUtils.isEmpty(tempCorrectedPath) && trimmingMode == 0) {
            scoreVisible = false;
            if (scoreEntity != null && scoreView != null) {
                scoreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lazily creates the info, so callers can set fields without a null check.
     */
    private void ensureTrimmingInfo() {
        if (trimmingInfo == null) {
            trimmingInfo = new TrimmingInfo();
        }
    }

    /**
     * 本地录音的修音模式发生变化时更新缓存，返回提交的修音文件路径
     */
    public String commitTrimmingPath() {
        // Modes 2 and 3 commit nothing and return "". Otherwise it writes only for a saved local
        // song with a trimmed path whose stored mode differs. On success the record and trim paths
        // swap: with record path A, trimmed path B and mode 0 becoming 1, the record path becomes
        // B, the trim path becomes A, and B is returned.
        int trimmingMode = getTrimMode();
        String commitPath = "";
        if (trimmingMode == 3 || trimmingMode == 2) {

        } else {
            if (localSongInfo != null && trimmingInfo != null && localSongInfo.getId() > 0 && !StringUtils.isEmpty(trimmingInfo.getTrimmedPath())) {
                if (localSongInfo.getTrimMode() != trimmingInfo.getTrimMode()) {
                    if (SongInfoCache.updateTrimMode(localSongInfo.getId(), trimmingInfo.getTrimMode(), trimmingInfo.getTrimmedPath(), localSongInfo.getRecordPath())) {
                        localSongInfo.setTrimMode(trimmingInfo.getTrimMode());
                        String path = localSongInfo.getRecordPath();
                        localSongInfo.setRecordPath(trimmingInfo.getTrimmedPath());
                        localSongInfo.setTrimPath(path);
                        commitPath = trimmingInfo.getTrimmedPath();
                    }
                }
            }
        }
        return commitPath;
    }


    /**
     * Null lyric JSON on either side compares as "", so null versus empty does not count as a
     * change. The return value is what saveTrimLyric reported, or false when nothing differed.
     */
    public boolean saveAndCheckChanged() {
        boolean changed = false;
        // 保存修音歌词参数
        if (localSongInfo != null && trimmingInfo != null && localSongInfo.getId() > 0) {
            String originPath = localSongInfo.getTrimLyricJson() == null ? "" : localSongInfo.getTrimLyricJson();
            String savePath = trimmingInfo.getTrimLyricJson() == null ? "" : trimmingInfo.getTrimLyricJson();
            int originTrimMode = localSongInfo.getTrimChannel();

            if (!originPath.equals(savePath) || originTrimMode != trimmingInfo.getTrimChannel()) {
                changed = SongInfoCache.saveTrimLyric(localSongInfo.getId(), trimmingInfo.getTrimLyricJson(), trimmingInfo.getTrimChannel());
            }
        }
        // Marks the correction as kept, so onDestroy leaves the feature files in place. The trim
        // file is deleted only in mode 3 before the merge output replaces the trim path.
        trimFinished = true;
        // 清理临时文件
        deleteTrimmingFile();
        // 将修音结果移到修音路径
        deleteOldVoiceFile();
        // Reports only the lyric save. The file moves above do not affect the return value.
        return changed;
    }

    /**
     * 标记修音数据为已删除状态
     */
    public void markTrimmingDeleted() {
        // Only a saved local song with a feature path also persists mode 3 to the cache. A fresh
        // recording with correction enabled and a headset changes only the in-memory mode. In
        // every other case nothing changes.
        if (localSongInfo != null && trimmingInfo != null && localSongInfo.getId() > 0 && !StringUtils.isEmpty(trimmingInfo.getFeaturePath())) {
            trimmingInfo.setTrimMode(3);
            SongInfoCache.setTrimMode(localSongInfo.getId(), 3);
        } else if (trimmingInfo != null && correctionEnabled && !isNoHeadset()) {
            trimmingInfo.setTrimMode(3);
        }
    }

    /**
     * Removes the file at trimPath only when the mode is 3.
     */
    private void deleteTrimmingFile() {
        if (trimmingInfo != null && trimmingInfo.getTrimMode() == 3) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.log("OneToneCorrectionDelegate", "deleteTrimmingPath path:" + trimmingInfo.getTrimPath());
            }
            FileUtils.deleteFile(trimmingInfo.getTrimPath(), 0);
        }
    }

    /**
     * 删除修音输出文件
     */
    private void deleteTempVoiceDir() {
        // Deletes only the fixed merge output path. Renamed outputs with a timestamp suffix are
        // not touched.
        FileUtils.deleteFile(PathConstants.TRIM_OUTPUT_FILE, 0);
    }

    /**
     * Must run before setSongHelper, hideProgress or any toggle handling, because it assigns the
     * views they use. Inflating the stub first makes its children visible to the lookups below.
     */
    @Override
    public void initView(View mainView) {
        super.initView(mainView);
        ViewStub viewStub = (ViewStub) mainView.findViewById(ResourceIds.ViewIds.correction_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        trimRowView = mainView.findViewById(ResourceIds.ViewIds.fine_trim_entry);
        trimSwitchView = (TrimSwitchView) mainView.findViewById(ResourceIds.ViewIds.trim_switch);
        hintText = (TextView) mainView.findViewById(ResourceIds.ViewIds.trim_hint);
        scoreView = mainView.findViewById(ResourceIds.ViewIds.trim_score_tip);
        switchRowView = mainView.findViewById(ResourceIds.ViewIds.trim_switch_row);
        // The switch row stays hidden until setSongHelper shows it.
        switchRowView.setVisibility(View.GONE);
        ((TextView) switchRowView.findViewById(ResourceIds.ViewIds.row_title)).setText(ResourceIds.StringIds.trim_switch_title);
        trimSwitchView.setContentDescription("修音开关");
        trimSwitchView.setOnClickListener(this);
        trimRowView.setOnClickListener(this);

        if (correctionEnabled) {
            mainView.findViewById(ResourceIds.ViewIds.correction_layout).setVisibility(View.VISIBLE);
            // Without a headset, any feature files are removed in the background and the mode is
            // fixed at 2. startCorrectionFlow then answers each request with the headset tip.
            if (noHeadset) {
                // 无耳机时不支持修音
                ensureTrimmingInfo();
                deleteFeatureFiles(trimmingInfo.getFeaturePath());
                trimmingInfo.setTrimMode(2);
                hintText.setText(hostActivity.getResources().getString(ResourceIds.StringIds.trim_no_headset_tip));

            } else {
                ensureTrimmingInfo();
                // Restores the previous state: mode 1 checks the toggle and shows the fine-trim
                // entry unless the info is already saved, and any other mode leaves the toggle
                // off.
                updateScoreState(trimmingInfo.getTrimmedPath(), trimmingInfo.getTrimMode());
                hintText.setText("一键修音让你唱的更完美");
                if (trimmingInfo.getTrimMode() == 1) {
                    trimSwitchView.setChecked(true);
                    if (!trimmingInfo.isSaved()) {
                        trimRowView.setVisibility(View.VISIBLE);
                    }
                } else {
                    trimSwitchView.setChecked(false);
                }
            }
        } else {
            mainView.findViewById(ResourceIds.ViewIds.correction_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Event 16 carries a new TrimmingInfo and updates mode, channel, lyric JSON and views. Event
     * 18 only schedules a refresh. Other ids and non-TrimmingInfo payloads are ignored.
     */
    public void onEventMainThread(RecordEvent2 event) {
        if (getFragment() == null || !getFragment().isAlive())
            return; //防止Destroy之后的回调
        if (event == null) {
            return;
        }
        switch (event.event) {
            case 16:
                if (event.obj instanceof TrimmingInfo) {
                    TrimmingInfo newInfo = (TrimmingInfo) event.obj;
                    updateScoreState(newInfo.getTrimmedPath(), newInfo.getTrimMode());
                    int newTrimmingMode = newInfo.getTrimMode();
                    int newSmoothPitch = newInfo.getTrimChannel();
                    // Null JSON on either side becomes "", so equals cannot fail and null versus
                    // empty is not treated as a change.
                    String oldName = trimmingInfo != null ? trimmingInfo.getTrimLyricJson() : "";
                    String newName = newInfo.getTrimLyricJson();
                    oldName = oldName == null ? "" : oldName;
                    newName = newName == null ? "" : newName;
                    // A missing info or a change of mode or channel replaces the current info and
                    // reapplies the score switch. When only the lyric JSON differs, the info is
                    // replaced only in mode 1.
                    if (trimmingInfo == null || (trimmingInfo.getTrimMode() != newTrimmingMode || newSmoothPitch != trimmingInfo.getTrimChannel())) {
                        // A missing info or a mode or channel change replaces the whole object,
                        // and only this branch re-applies the score switch.
                        trimmingInfo = newInfo;
                        // 修音模式发生变化
                        updateScoreSwitch(newTrimmingMode);
                    } else {
                        // A JSON-only change in mode 0 keeps the current object, but the copy
                        // below still stores the new JSON.
                        if (newTrimmingMode == 1 && !oldName.equals(newName)) {
                            // 歌词文件发生变化
                            trimmingInfo = newInfo;
                        }
                    }
                    // Runs in every branch, so the stored lyric JSON always matches the incoming
                    // one.
                    if (trimmingInfo != null) {
                        trimmingInfo.setTrimLyricJson(newInfo.getTrimLyricJson());
                    }
                    // trimmingInfo is non-null by now, because a missing info was replaced above.
                    if (trimmingInfo.getTrimMode() == 0) {
                        // Only modes 0 and 1 update the toggle and entry row. Modes 2 and 3 leave
                        // them as they are.
                        trimRowView.setVisibility(View.GONE);
                        trimSwitchView.setChecked(false);
                    } else if (trimmingInfo.getTrimMode() == 1) {
                        trimRowView.setVisibility(View.VISIBLE);
                        trimSwitchView.setChecked(true);
                    }
                    if (trimChangeListener != null) {
                        trimChangeListener.onTrimChanged();
                    }
                    // Both event ids end in the same delayed refresh.
                    notifyCallbackDelayed();
                }
                break;

            case 18:
                notifyCallbackDelayed();
                break;
        }
    }

    /**
     * The check at run time covers a destroy within the delay, since onDestroy sets callback to
     * null. With no root view, no refresh is scheduled.
     */
    private void notifyCallbackDelayed() {
        if (callback != null && getRootView() != null) {
            // 修音数据回传，延迟0.4s
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alive && callback != null) {
                        callback.onRefreshRequired();
                    }
                }
            }, 400);
        }
    }

    /**
     * Calls switchTrimScore only when the target mode's count is the larger one. For example, with
     * a score count of 80 and a trimming count of 90, switching to mode 1 swaps them, while
     * switching to mode 0 does not. Modes other than 0 and 1 do nothing.
     */
    private void updateScoreSwitch(int newTrimmingMode) {
        if (scoreEntity != null) {
            boolean switchScore = false;
            switch (newTrimmingMode) {
                case 0:
                    // 选择原唱
                    if (scoreEntity.getScoreCount() > scoreEntity.getTrimmingScoreCount()) {
                        switchScore = true;
                    }
                    break;
                case 1:   // 一键修音
                    if (scoreEntity.getTrimmingScoreCount() > scoreEntity.getScoreCount()) {
                        switchScore = true;
                    }
                    break;
            }
            if (switchScore) {
                SongScoreHelper.switchTrimScore(scoreEntity);
            }
        }
    }

    /**
     * Turning the toggle on uses source 2, the same source as the entry row. In
     * startCorrectionFlow, source 2 lets a local recording with an existing correction switch
     * immediately.
     */
    private void onTrimSwitchChanged(int mode) {
        switch (mode) {
            case 0:
                switchToOriginal();
                break;
            case 1:
                startCorrectionFlow(2);
                break;
        }
    }

    /**
     * The position is recomputed before the seek, so playback resumes at the start of the current
     * lyric row in the original track.
     */
    private void switchToOriginal() {
        trimRowView.setVisibility(View.GONE);
        trimSwitchView.setChecked(false);
        trimmingInfo.setTrimMode(0);
        updateScoreState(trimmingInfo.getTrimmedPath(), trimmingInfo.getTrimMode());
        updateScoreSwitch(0);
        computePlayPosition();
        if (trimChangeListener != null) {
            trimChangeListener.onTrimChanged();
        }
        if (callback != null) {
            callback.onSeekTo((int) playPosition);
        }
    }

    /**
     * Sets mode 1 before updateScoreState reads it. The seek uses playPosition as last computed,
     * because this method does not recompute it.
     */
    private void switchToTrimmed() {
        trimmingInfo.setTrimMode(1);
        if (!trimmingInfo.isSaved()) {
            trimRowView.setVisibility(View.VISIBLE);
        }
        trimSwitchView.setChecked(true);
        updateScoreState(trimmingInfo.getTrimmedPath(), trimmingInfo.getTrimMode());
        updateScoreSwitch(1);
        if (trimChangeListener != null) {
            trimChangeListener.onTrimChanged();
        }
        if (callback != null) {
            callback.onSeekTo((int) playPosition);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.trim_switch) {
            if (!ClickFilter.isFastClick(600) && trimmingInfo != null) {
                if (!trimSwitchView.isChecked()) {
                    onTrimSwitchChanged(1);
                } else {
                    onTrimSwitchChanged(0);
                }
            }
        } else if (id == ResourceIds.ViewIds.fine_trim_entry) {
            // A song helper takes over the entry, as in startCorrectionFlow.
            if (songHelper != null) {
                songHelper.setSongInfo(songInfo);
                songHelper.onRecordCorrection();
            } else if (localAvailable) {
                // An existing local correction goes through runCorrection, which opens fine
                // trimming when the mode is 1.
                runCorrection(2);
            } else {
                // 精细修音
                openFineTrimming();
            }
        }
    }

    /**
     * Passes all fragment arguments along with the lyric data. The TrimmingInfo goes to the
     * fine-trim screen as the object returned by copy(), after applyTrimmingPaths has set its
     * paths.
     */
    private void openFineTrimming() {
        if (callback != null) {
            callback.onCorrectionStart();
        }
        Bundle args = new Bundle();
        args.putAll(getFragment().getArguments());
        args.putParcelable("lyricData", lyricData);
        args.putLong("lyricAdjust", lyricAdjust);
        TrimmingInfo tempTrimmingInfo = null;
        if (trimmingInfo != null) {
            applyTrimmingPaths();
            tempTrimmingInfo = trimmingInfo.copy();
        }

        // 没有修音数据时新建
        if (tempTrimmingInfo == null) {
            // Without any data, a blank info still carries the range and ratios below.
            tempTrimmingInfo = new TrimmingInfo();
        }
        // Overwrites range and ratios on whichever info is sent, including a copy of the current
        // one.
        tempTrimmingInfo.startTime = trimStartPosition;
        tempTrimmingInfo.endTime = trimEndPosition;
        tempTrimmingInfo.pitchRatio = pitchRatio;
        tempTrimmingInfo.speedRatio = speedRatio;
        args.putParcelable("KEY_KTV_TRIMMING", tempTrimmingInfo);
        if (songInfo != null) {
            args.putString("songName", songInfo.getSongName());
            args.putString("singerName", songInfo.getSingerName());
        }
        KtvStatistics.onEvent(hostActivity, "ktv_record_fine_correction");
        FragmentLauncher.startFragment(RecordTrimFragment.class, args);
    }

    /**
     * Player type 8 puts the position at the song's end. Otherwise the player time is shifted by
     * lyricAdjust, clamped at 0, snapped to its row start and shifted back. For example, position
     * 30000 with adjust 500 gives 30500; a row starting at 29000 then yields 28500.
     */
    private void computePlayPosition() {
        if (KtvEqualizerService.getInstance().getPlayerType() != 8) {
            long recorderTime = KtvEqualizerService.getInstance().getCurrentPosition() + lyricAdjust;
            if (recorderTime < 0) {
                recorderTime = 0;
            }
            playPosition = LyricTimeHelper.findRowStartTime(lyricData, recorderTime) - lyricAdjust;
        } else {
            playPosition = songDuration;
        }
    }

    /**
     * Checks in order: song helper, missing headset, mode 3 with correction enabled, an existing
     * local correction for source 2, and then a full run. Only the mode 3 branch clears
     * featureRequesting.
     */
    public void startCorrectionFlow(int source) {
        // 修音入口
        if (songHelper != null) {
            songHelper.setSongInfo(songInfo);
            songHelper.onRecordCorrection();
        } else if (noHeadset) {
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(ResourceIds.StringIds.trim_no_headset_tip));
        } else if (correctionEnabled && (trimmingInfo != null && trimmingInfo.getTrimMode() == 3)) {
            ToastUtils.show(hostActivity, hostActivity.getString(ResourceIds.StringIds.trim_unavailable_tip));
            featureRequesting = false;
        } else if ((localAvailable) && source == 2) {
            // 本地伴奏
            computePlayPosition();
            // playPosition was computed just before, so the seek lands on the current row.
            switchToTrimmed();
        } else {
            runCorrection(source);
        }
    }

    /**
     * Starts the APM timer that checkCorrectionReady(true) ends. A missing accompaniment file
     * stops everything before any other work.
     */
    private void runCorrection(int source) {
        ApmManager.getInstance().start(ApmDataEnum.ONE_TONE_CORRECTION, -2L);

        if (!checkTrimmingDeleted()) {
            // Reuses earlier work when the info is saved or all three analysis files exist;
            // otherwise the feature data has to be downloaded.
            if (isTrimmingSaved() || hasCorrectionParams()) {
                // 修音已经存在
                checkCorrectionReady(false);

                // Mode 1 with a local correction, or a request from source 1, opens the fine-trim
                // screen instead of merging again.
                if (trimmingInfo.getTrimMode() == 1 && (localAvailable || source == 1)) {
                    // 需要输入精细修音的数据
                    openFineTrimming();
                } else {
                    // When both halves are already done it switches at once. Otherwise only the
                    // missing halves start, in parallel, and their handler messages complete the
                    // switch through finishIfReady.
                    if (featureReady && trimReady) {
                        computePlayPosition();
                        switchToTrimmed();
                    } else {
                        // Merging needs the analysis files, because composeTrimmedVoice passes
                        // TRIM_VOICE_FILE and TRIM_PARAM_FILE.
                        if (!featureReady) {
                            // 合成音频
                            composeTrimmedVoice();
                        }
                        // Runs off the main thread, and the message it posts makes finishIfReady
                        // run on the handler's thread.
                        if (!trimReady) {
                            // 计算修音得分
                            BackgroundTaskUtils.getInstance().execute(scoreRunnable);
                        }
                    }

                }
            } else {
                // 修音文件不存在，只能下载
                if (songInfo != null) {
                    // An empty feature hash, for example one cleared by requestSongStatus, means
                    // this accompaniment cannot be corrected.
                    if (TextUtils.isEmpty(songInfo.getFeatureHash())) {
                        ToastUtils.show(hostActivity, "该伴奏暂不支持修音");
                    } else {
                        // The toggle is checked in advance, and hideProgress unchecks it on a
                        // failure.
                        trimSwitchView.setChecked(true);
                        computePlayPosition();
                        // Playback stops after its position is saved, before extraction or
                        // download begins.
                        KtvEqualizerService.getInstance().stop();
                        //第一次修音上报统计
                        if (firstCorrection){
                            // Only the first request logs the entrance with its source value.
                            KtvStatistics.onEventWithValue(hostActivity, "ktv_record_correction_entrance", String.valueOf(source));
                        }
                        // An existing voice file, such as one moved by ensureCorrectionDirs, skips
                        // extraction and goes straight to the download.
                        if (!FileUtils.exists(PathConstants.TEMP_VOICE_FILE)) {
                            // 提取音频
                            extractVoice();
                        } else {
                            // 下载
                            downloadFeatureFile(true);
                        }
                    }
                } else {
                    // Without song info there is no hash to download, so the request fails with
                    // APM code "04".
                    ToastUtils.showMessage(KGCommonApplication.getContext(), "伴奏参数异常");
                    ApmReporter.reportFailure(ApmDataEnum.ONE_TONE_CORRECTION, "04", 1, true);
                }
            }
        }
    }


    /**
     * No TrimmingInfo counts as not saved.
     */
    private boolean isTrimmingSaved() {
        return trimmingInfo == null ? false : trimmingInfo.isSaved();
    }

    /**
     * 提取音频
     */
    private void extractVoice() {
        // applyTrimmingPaths runs first, so originPath is current when passed to the service. This
        // method needs a non-null trimmingInfo.
        showProgress("正在提取修音文件");
        applyTrimmingPaths();
        KtvPlaybackController.getInstance().extractVoice(PathConstants.TEMP_VOICE_FILE, trimmingInfo.getOriginPath(), new MergeCallback.ServiceCallback() {
            @Override
            public void onProgress(int percent) throws RemoteException {

            }

            @Override
            public void onResult(int result) throws RemoteException {
                // A result of 0 is success. The download is posted to the root view, so it runs on
                // the UI thread.
                if (result == 0) {
                    if (DebugLog.DEBUG) {
                        DebugLog.print("extractVoiceFile:success");
                    }
                    if (getRootView() != null) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (alive) {
                                    // Passes whether the progress dialog is still showing, so
                                    // downloadFeatureFile re-shows its message only in that case.
                                    boolean trimDialogShow = trimProgressDialog != null && trimProgressDialog.isShowing();
                                    downloadFeatureFile(trimDialogShow);
                                }
                            }
                        });
                    }
                } else {
                    // 关闭Loading
                    hideProgress();
                    if (DebugLog.DEBUG) {
                        DebugLog.print("extractVoiceFile:fail");
                    }
                    showToast("人声识别错误修音失败:code-001");
                    ApmReporter.reportFailure(ApmDataEnum.ONE_TONE_CORRECTION, "00", 1, true);
                }
            }

            @Override
            public void onPosition(int position) throws RemoteException {

            }
        });
    }

    /**
     * All three analysis outputs must exist. A partial set counts as no parameters.
     */
    private boolean hasCorrectionParams() {
        return FileUtils.exists(PathConstants.TRIM_TIME_FILE) && FileUtils.exists(PathConstants.TRIM_VOICE_FILE) && FileUtils.exists(PathConstants.TRIM_PARAM_FILE);
    }

    /**
     * Returns quietly once the fragment is gone. Only onCorrectionSuccess passes true, which ends
     * the APM timer as a success; a missing lyric or missing parameters only produce a toast.
     */
    private void checkCorrectionReady(boolean resetTimer) {
        if (getFragment() == null || !getFragment().isAlive()) {
            return;
        }
        if (lyricData == null) {
            ToastUtils.showMessage(KGCommonApplication.getContext(), "正在加载数据，请稍候");
        } else if (isTrimmingSaved() || hasCorrectionParams()) {
            if (resetTimer) {
                ApmManager.getInstance().setSuccess(ApmDataEnum.ONE_TONE_CORRECTION, true);
                ApmManager.getInstance().end(ApmDataEnum.ONE_TONE_CORRECTION, -2L);
            }
        } else {
            ToastUtils.showMessage(KGCommonApplication.getContext(), "参数异常");
            ApmReporter.reportFailure(ApmDataEnum.ONE_TONE_CORRECTION, "05", 1, true);
        }
    }

    /**
     * 合成音频
     */
    private void composeTrimmedVoice() {
        // Builds flat start and end pairs for the stretches outside the lyrics. These are a
        // leading gap before the first row and a trailing gap after the last row, both in
        // recording time.
        ArrayList<Float> trimLyricList = new ArrayList<Float>();
        if (lyricData == null) {
            ToastUtils.showMessage(KGCommonApplication.getContext(), "数据异常，请重试");
        } else {
            // Row start times and durations come from the lyric data. Indexing the last row
            // requires at least one row.
            long[] position = lyricData.c();
            long[] duration = lyricData.d();
            int length = LyricTimeHelper.getRowCount(lyricData);
            // Example: if the first row starts at 5000 and lyricAdjust is 1000, the pair [0, 4000]
            // is added. A first row at or before the adjust adds nothing.
            if (position.length > 0 && position[0] - lyricAdjust > 0) {
                trimLyricList.add(0f);
                trimLyricList.add((float) (position[0] - lyricAdjust));
            }

            // Example: a last row at 200000 lasting 5000, with adjust 1000 and a duration of
            // 210000, adds [204000, 210000]. A duration that does not pass 204000 adds nothing.
            if (trimmingInfo.duration > position[length - 1] + duration[length - 1] - lyricAdjust) {
                long trimStart = (position[length - 1]);
                trimLyricList.add((float) (trimStart + duration[length - 1] - lyricAdjust));
                trimLyricList.add((float) trimmingInfo.duration);
            }

            // The merge call takes a primitive float array, so the list is unboxed here.
            float[] trimLyricPos = new float[trimLyricList.size()];
            for (int i = 0; i < trimLyricList.size(); i++) {
                trimLyricPos[i] = trimLyricList.get(i);
            }

            // The merge result arrives through correctionResultCallback, and success posts
            // MSG_FEATURE_READY.
            showProgress("正在合成");
            KtvPlaybackController.getInstance().mergeTrimVoice(trimmingInfo.accompanyPath, PathConstants.TRIM_VOICE_FILE, PathConstants.TEMP_VOICE_FILE, PathConstants.TRIM_OUTPUT_FILE, "", PathConstants.TRIM_PARAM_FILE, trimLyricPos, trimmingInfo.duration, correctionResultCallback);
        }
    }

    private void downloadFeatureFile(boolean isTrimDialogShowing) {
        if (isTrimDialogShowing) {
            showProgress("正在修音");
        }
        // Song-specific feature files skip the network and go straight to analysis.
        if (!FeatureFileHelper.hasSongFeatureFiles(songInfo.getSongId(), songInfo.getHashKey())) {
            // Without a network the request fails at once and unchecks the toggle.
            if (!ScreenUtils.isNetworkAvailable(hostActivity)) {
                hideProgress();
                showToast(hostActivity.getResources().getString(ResourceIds.StringIds.network_unavailable_tip));
            } else {
                // The receiver is registered before the download starts, so a quick completion
                // broadcast is not missed.
                registerFeatureReceiver();
                FeatureDownloadManager.getInstance().download(songInfo.getFeatureHash(), ".zip");
            }
        } else {
            requestFeatureWithSongInfo();
        }
    }

    /**
     * Reuses one dialog and only changes its message when it is already showing.
     */
    private void showProgress(String text) {
        if (trimProgressDialog == null) {
            trimProgressDialog = new TrimProgressDialog(hostActivity);
        }
        trimProgressDialog.setMessage(text);
        if (!trimProgressDialog.isShowing()) {
            trimProgressDialog.show();
        }
    }

    private void requestFeatureWithSongInfo() {
        // featureRequesting blocks a second analysis while one is running. The success and failure
        // callbacks clear it.
        if (!featureRequesting) {
            String songUrl = FeatureFileHelper.getSongFeatureDir(songInfo.getSongId(), songInfo.getHashKey());
            // Song-specific files (song id plus hash key) take priority. Files keyed only by hash
            // key are the fallback.
            if (!FeatureFileHelper.hasSongFeatureFiles(songInfo.getSongId(), songInfo.getHashKey())) {
                if (FeatureFileHelper.hasFeatureFiles(songInfo.getHashKey())) {
                    // Both branches pass the same three output paths that hasCorrectionParams
                    // checks and the voice file from extraction.
                    featureRequesting = true;
                    KtvPlaybackController.getInstance().analyzeFeature(FeatureFileHelper.getFeatureFilePath(songInfo.getHashKey()), FeatureFileHelper.getFeatureConfigPath(songInfo.getHashKey()), FeatureFileHelper.getFeatureDataPath(songInfo.getHashKey()), trimmingInfo.getFeaturePath(), PathConstants.TRIM_TIME_FILE, PathConstants.TRIM_PARAM_FILE, PathConstants.TEMP_VOICE_FILE, PathConstants.TRIM_VOICE_FILE, 0, featureDownloadCallback);

                } else {
                    // 检查伴奏状态,但不提示
                    requestSongStatus();
                    // With no feature files of either kind the run fails. A song status request
                    // still runs, so the stored feature hash can be refreshed.
                    showToast("人声识别错误修音失败:code-002");
                    hideProgress();
                    // Adds the recording kind, feature hash, hash key and the expected directory
                    // to the APM report before code "01" is sent.
                    ApmManager.getInstance().addParam(ApmDataEnum.ONE_TONE_CORRECTION, "para1", (localSongInfo != null ? "local" : "first") + "&" + songInfo.getFeatureHash() + "&" + songInfo.getHashKey());
                    ApmManager.getInstance().addParam(ApmDataEnum.ONE_TONE_CORRECTION, "para2", songUrl);
                    ApmReporter.reportFailure(ApmDataEnum.ONE_TONE_CORRECTION, "01", 1, true);
                }
            } else {
                featureRequesting = true;
                KtvPlaybackController.getInstance().analyzeFeature(FeatureFileHelper.getSongFeatureFilePath(songInfo.getSongId(), songInfo.getHashKey()), FeatureFileHelper.getSongFeatureConfigPath(songInfo.getSongId(), songInfo.getHashKey()), FeatureFileHelper.getSongFeatureDataPath(songInfo.getSongId(), songInfo.getHashKey()), trimmingInfo.getFeaturePath(), PathConstants.TRIM_TIME_FILE, PathConstants.TRIM_PARAM_FILE, PathConstants.TEMP_VOICE_FILE, PathConstants.TRIM_VOICE_FILE, 0, featureDownloadCallback);

            }
        }
    }

    /**
     * Returns true only when an info exists and its accompaniment file is gone. A null info counts
     * as not deleted.
     */
    private boolean checkTrimmingDeleted() {
        if (trimmingInfo != null && !FileUtils.exists(trimmingInfo.accompanyPath)) {
            ToastUtils.show(hostActivity, "伴奏已被删除，无法一键修音");
            hideProgress();
            ApmReporter.reportFailure(ApmDataEnum.ONE_TONE_CORRECTION, "03", 1, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the calling thread's looper with the main looper, so threads without a looper count
     * as off the main thread.
     */
    private static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Android dialogs must be touched on the UI thread, so calls from other threads are posted to
     * the root view. With no root view, the dismiss does not happen.
     */
    private void dismissProgressSafely() {
        if (isOnMainThread()) {
            dismissProgress();
        } else if (getRootView() != null) {
            getRootView().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Any exception from dismiss is printed and not thrown.
     */
    private void dismissProgress() {
        if (trimProgressDialog != null && trimProgressDialog.isShowing()) {
            try {
                trimProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据修音模式设置修音数据的路径
     */
    private void applyTrimmingPaths() {
        // Local recordings take their paths from localSongInfo, and the argument order depends on
        // the mode; fresh recordings use the host's song path and the trimmed path. Modes 2 and 3
        // leave the paths unchanged.
        if (trimmingInfo != null) {
            switch (trimmingInfo.getTrimMode()) {
                case 0:
                    if (localSongInfo != null) {
                        assignTrimmingPaths(localSongInfo.getRecordPath(),
                                localSongInfo.getTrimPath());
                    } else {
                        if (callback != null)
                            trimmingInfo.setCurrentPath(callback.getSongPath());
                        trimmingInfo.setOriginPath(trimmingInfo.getTrimmedPath());
                    }
                    break;
                case 1:
                    if (localSongInfo != null) {
                        assignTrimmingPaths(localSongInfo.getTrimPath(),
                                localSongInfo.getRecordPath());
                    } else {
                        if (callback != null)
                            trimmingInfo.setCurrentPath(callback.getSongPath());
                        trimmingInfo.setOriginPath(trimmingInfo.getTrimmedPath());
                    }
                    break;
            }
        }
    }

    /**
     * A non-empty second argument outside the merge-output prefix swaps the pair, so any path
     * under TRIM_OUTPUT_FILE ends up as originPath. For example, with (record R, trim T) where T
     * is not under the prefix, current becomes T and origin becomes R.
     */
    private void assignTrimmingPaths(String trimPath, String originPath) {
        if (trimmingInfo != null) {
            if (!StringUtils.isEmpty(originPath) && !originPath.startsWith(PathConstants.TRIM_OUTPUT_FILE)) {
                String tempPath = trimPath;
                trimPath = originPath;
                originPath = tempPath;
            }
            trimmingInfo.setCurrentPath(trimPath);
            trimmingInfo.setOriginPath(originPath);
        }
    }

    /**
     * Must run before composeTrimmedVoice, computePlayPosition or fine trimming, because they read
     * the lyric fields.
     */
    public void setLyricData(LyricData lyricData, long lyricAdjust, long songDuration) {
        this.lyricData = lyricData;
        this.lyricAdjust = lyricAdjust;
        this.songDuration = songDuration;
    }

    /**
     * The range is only read by openFineTrimming.
     */
    public void setTrimRange(long trimStartPosition, long trimEndPosition) {
        this.trimStartPosition = trimStartPosition;
        this.trimEndPosition = trimEndPosition;
    }

    /**
     * Only mode 0, or the absence of any info, stores the duration. An info is created if needed,
     * and composeTrimmedVoice reads this duration for its trailing gap.
     */
    public void setTrimmedDuration(long trimmedDuration) {
        if (getTrimMode() == 0) {// 原唱模式，修正误差
            ensureTrimmingInfo();
            trimmingInfo.duration = trimmedDuration;
        }
    }

    /**
     * Paths are refreshed first. Mode 1 prefers the merge output at its fixed path, then trimPath,
     * then trimmedPath. Mode 0 returns originPath. Any other mode, or an empty trimmed path,
     * returns "".
     */
    public String getCorrectedPath() {
        applyTrimmingPaths();
        String trimmedVocalPath = "";
        if (trimmingInfo != null && !StringUtils.isEmpty(trimmingInfo.getTrimmedPath())) {
            int trimMode = trimmingInfo.getTrimMode();
            if (trimMode == 1) {
                if (FileUtils.exists(PathConstants.TRIM_OUTPUT_FILE))
                    trimmedVocalPath = PathConstants.TRIM_OUTPUT_FILE;
                // 磁盘存在trimPath或者下次修音路径，证明上次已经有过修音
                else if (FileUtils.exists(trimmingInfo.getTrimPath())) {
                    trimmedVocalPath = trimmingInfo.getTrimPath();
                } else if (FileUtils.exists(trimmingInfo.getTrimmedPath())) {
                    trimmedVocalPath = trimmingInfo.getTrimmedPath();
                }
            } else if (trimMode == 0) {
                trimmedVocalPath = trimmingInfo.getOriginPath();
            }
        }
        return trimmedVocalPath;
    }


    /**
     * Clears the analysis guard, stores the channel as both recommended and current, and ends the
     * APM timer. The follow-up runs on the UI thread and is skipped if the delegate is no longer
     * alive.
     */
    @Override
    public void onCorrectionSuccess(int channel) {
        featureRequesting = false;
        if (firstCorrection) {
            firstCorrection = false;
            KtvStatistics.onEvent(hostActivity, "ktv_record_correction_complete");
        }
        // Channel 1001 is logged as kind 1 and any other channel as kind 2.
        int trimKind = channel == 1001 ? 1 : 2;
        KtvStatistics.onEventWithValue(hostActivity, "ktv_record_correction_kind_recommand", String.valueOf(trimKind));
        trimmingInfo.setRecommendChannel(channel);
        trimmingInfo.setTrimChannel(channel);
        checkCorrectionReady(true);
        if (getRootView() != null) {
            getRootView().post(new Runnable() {
                @Override
                public void run() {
                    if (alive) {
                        // A local correction opens the fine-trim screen. Otherwise scoring and
                        // merging start in parallel and meet in finishIfReady.
                        if (localAvailable) {
                            dismissProgressSafely();
                            openFineTrimming();
                        } else {
                            BackgroundTaskUtils.getInstance().execute(scoreRunnable);
                            composeTrimmedVoice();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCorrectionProgress(int tempCorrectedChannel) {
    }


    /**
     * Also reached from the download receiver with code 100. Code 23 gets its own device message,
     * and every other code is shown in the generic failure text.
     */
    @Override
    public void onCorrectionFailed(int resultCode) {
        featureRequesting = false;
        if (firstCorrection) {
            firstCorrection = false;
            KtvStatistics.onEventWithValue(hostActivity, "ktv_record_correction_complete", "2#" + resultCode);
        }
        // 关闭Loading
        hideProgress();
        // Whatever the code, showToast replaces the message when there is no network.
        if (resultCode == 23) {
            showToast("暂不支持该机型修音，您可以尝试更换设备后重试");
        } else {
            showToast("人声识别错误修音失败:code-" + resultCode);
        }
        ApmManager.getInstance().addParam(ApmDataEnum.ONE_TONE_CORRECTION, "para", "" + resultCode);
        if (songInfo != null) {
            ApmManager.getInstance().addParam(ApmDataEnum.ONE_TONE_CORRECTION, "para1", (localSongInfo != null ? "local" : "first") + "&" + songInfo.getFeatureHash() + "&" + songInfo.getHashKey());
        }
        ApmReporter.reportFailure(ApmDataEnum.ONE_TONE_CORRECTION, "02", 1, true);
    }

    /**
     * Without a network every correction message becomes the no-network text.
     */
    private void showToast(String str) {
        if (!ScreenUtils.isNetworkAvailable(hostActivity)) {
            ToastUtils.showMessage(hostActivity, "当前没有网络无法进行修音，请稍后再试");
        } else {
            ToastUtils.showMessage(hostActivity, str);
        }
    }

    /**
     * Moves a fresh merge output to a name with the current time in milliseconds only when no
     * trimmed path is set yet, trying a rename before a copy. With a trimmed path already set, the
     * output stays at its fixed path, which getCorrectedPath prefers in mode 1.
     */
    @Override
    public void onMergeSuccess(int channel) {
        if (trimmingInfo != null) {
            if (FileUtils.exists(PathConstants.TRIM_OUTPUT_FILE) && StringUtils.isEmpty(trimmingInfo.getTrimmedPath())) {
                // 赋值修音结果文件目录
                String suffix = SongFileHelper.getFileSuffix();
                String destPath = PathConstants.TRIM_OUTPUT_FILE + System.currentTimeMillis() + suffix;
                if (FileUtils.rename(PathConstants.TRIM_OUTPUT_FILE, destPath) || FileUtils.copyFile(PathConstants.TRIM_OUTPUT_FILE, destPath)) {
                    trimmingInfo.setTrimmedPath(destPath);
                }
            }
        }
        // Readiness is sent even when the rename and copy both fail.
        if (handler != null) {
            handler.removeMessages(MSG_FEATURE_READY);
            handler.sendEmptyMessage(MSG_FEATURE_READY);
        }
    }

    @Override
    public void onMergeProgress(int diffFrom) {

    }

    /**
     * Posts to the root view so the toast and the toggle change run on the UI thread. The root
     * view must exist.
     */
    @Override
    public void onMergeFailed(int resultCode) {
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                showToast(getActivity().getResources().getString(ResourceIds.StringIds.trim_failed_tip));
                hideProgress();
            }
        });

    }

    /**
     * Pending messages are dropped first, so finishIfReady cannot run after destroy. Feature files
     * are kept only when the correction was saved or discarded, which sets trimFinished.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        deleteCorrectionFiles();
        clearCorrectionCache();
        if (trimmingInfo != null && !trimFinished) {
            // 上次修音没有保存，最后一次临时修音文件删除
            deleteFeatureFiles(trimmingInfo.getFeaturePath());
        }
        super.onDestroy();
        callback = null;
        unregisterFeatureReceiver();
    }

    /**
     * Temp voice files are deleted in the background, but only when an info exists and at least
     * one of them is a file.
     */
    private void deleteCorrectionFiles() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("OneToneCorrectionDelegate", "deleteFile");
        }
        // 删除临时文件
        if (trimmingInfo != null && (FileUtils.isFile(PathConstants.TRIM_VOICE_FILE) || FileUtils.isFile(PathConstants.TEMP_VOICE_FILE))) {
            BackgroundTaskUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(PathConstants.TEMP_VOICE_FILE, 0);
                    FileUtils.deleteFile(PathConstants.TRIM_VOICE_FILE, 0);
                }
            });
        }
    }

    /**
     * 清理修音缓存文件
     */
    private void clearCorrectionCache() {
        // Cleanup runs only when correction is enabled. Both deletions run on background threads,
        // so the files may still exist right after this returns.
        if (isCorrectionEnabled()) {
            // 合成音频
            if (FileUtils.exists(PathConstants.TRIM_OUTPUT_FILE)) {
                BackgroundTaskUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteTempVoiceDir();
                    }
                });
            }
            // 修音参数文件
            if (FileUtils.isFile(PathConstants.TRIM_TIME_FILE) || FileUtils.isFile(PathConstants.TRIM_VOICE_FILE) || FileUtils.isFile(PathConstants.TRIM_PARAM_FILE)) {
                BackgroundTaskUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(PathConstants.TRIM_TIME_FILE, 0);
                        FileUtils.deleteFile(PathConstants.TRIM_VOICE_FILE, 0);
                        FileUtils.deleteFile(PathConstants.TRIM_PARAM_FILE, 0);
                    }
                });
            }
        }
    }

    /**
     * Only an info with a feature path is affected. Setting trimFinished also stops onDestroy from
     * deleting the feature files.
     */
    public void discardUnsavedTrim() {
        if (trimmingInfo != null && !StringUtils.isEmpty(trimmingInfo.getFeaturePath())) {
            trimFinished = true;
            deleteTrimmingFile();
            deleteOldVoiceFile();
        }
    }

    /**
     * Needs a non-null trimmingInfo. It replaces the file at trimPath with the current merge
     * output, trying a rename before a copy, and does nothing without an output or a trim path.
     */
    private void deleteOldVoiceFile() {
        if (FileUtils.exists(PathConstants.TRIM_OUTPUT_FILE) && !StringUtils.isEmpty(trimmingInfo.getTrimPath())) {
            if (FileUtils.exists(trimmingInfo.getTrimPath())) {
                FileUtils.deleteFile(trimmingInfo.getTrimPath(), 0);
            }
            if (!FileUtils.rename(PathConstants.TRIM_OUTPUT_FILE, trimmingInfo.getTrimPath())) {
                FileUtils.copyFile(PathConstants.TRIM_OUTPUT_FILE, trimmingInfo.getTrimPath());
            }
        }
    }

    /**
     * Uses a move type of 0 for deleteFile.
     */
    public static void deleteFeatureFiles(final String path) {
        deleteFeatureFiles(path, 0);
    }

    /**
     * Deletes the three files named by suffixing _1 to _3. For example, "/a/feat" removes
     * "/a/feat_1", "/a/feat_2" and "/a/feat_3" in the background. Empty paths are skipped.
     */
    public static void deleteFeatureFiles(final String path, final int moveType) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.log("OneToneCorrectionDelegate", "deleteFeatureFile");
        }
        if (!StringUtils.isEmpty(path)) {
            BackgroundTaskUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 1; i <= 3; i++) {
                        FileUtils.deleteFile(path + "_" + i, moveType);
                    }
                }
            });
        }
    }


    /**
     * Returns 0 without an entity; otherwise the absolute gap, so 80 and 92 give 12 in either
     * order.
     */
    public int getScoreDifference() {
        if (scoreEntity == null) {
            return 0;
        } else {
            int trimmingScoreCount = scoreEntity.getTrimmingScoreCount();
            return Math.abs(scoreEntity.getScoreCount() - trimmingScoreCount);
        }
    }

    /**
     * Registers only once, so repeated downloads share one receiver.
     */
    private void registerFeatureReceiver() {
        if (featureReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zaltatro.ktv.action.feature_file_download");
            featureReceiver = new FeatureDownloadReceiver();
            BroadcastRegistry.registerReceiver(featureReceiver, intentFilter);
        }
    }

    private void unregisterFeatureReceiver() {
        if (featureReceiver != null) {
            BroadcastRegistry.unregisterReceiver(featureReceiver);
            featureReceiver = null;
        }
    }

    /**
     * Acts only on the download action for this song's feature hash and ignores broadcasts that
     * arrive before song info exists.
     */
    private class FeatureDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || songInfo == null || songInfo.getFeatureHash() == null) {
                return;
            }
            String action = intent.getAction();
            String featureFileHash = intent.getStringExtra("featureDownloadFileHash");
            DebugLog.log("OneToneCorrectionDelegate", "featureFileHash:" + featureFileHash);
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.feature_file_download") && songInfo.getFeatureHash().equals(featureFileHash)) {
                int isSuc = intent.getIntExtra("featureDownloadState", 0);
                int feedbackCode = intent.getIntExtra("featureDownloadError", 0);
                DebugLog.log("OneToneCorrectionDelegate", "isSuc:" + isSuc);
                // A state of 0 is a failure: it refreshes the song status and reports code 100.
                // Any other state starts the analysis.
                if (isSuc == 0) {
                    //请求状态
                    requestSongStatus();
                    ApmManager.getInstance().addParam(ApmDataEnum.ONE_TONE_CORRECTION, "para1", (localSongInfo != null ? "local" : "first") + "&" + feedbackCode + "&" + songInfo.getFeatureHash() + "&" + songInfo.getHashKey());
                    onCorrectionFailed(100);
                } else {
                    requestFeatureWithSongInfo();
                }
            }
        }
    }

    /**
     * Logs only with correction enabled, a headset, a non-zero row count and mode 1. For example,
     * 21 rows with 25 selected caps the count at 21 and sends "1#21#21", along with 1 for channel
     * 1001 or 2 otherwise.
     */
    public void logSaveOrUpload(boolean isUploaded) {
        if (correctionEnabled && !isNoHeadset()) {
            if (totalRowCount != 0 && trimmingInfo != null && trimmingInfo.getTrimMode() == 1) {
                String log = isUploaded ? "ktv_record_correction_upload" : "ktv_record_correction_save";
                int selectList = getSelectedCount();
                selectList = selectList > totalRowCount ? totalRowCount : selectList;
                int toneStatus = trimmingInfo.getTrimChannel() == 1001 ? 1 : 2;
                KtvStatistics.onEventWithValues(hostActivity, log,
                        "1#" + totalRowCount + "#" + selectList, String.valueOf(toneStatus));
            }
        }

    }

    /**
     * Empty lyric JSON means every lyric row counts as selected. Otherwise the size of the parsed
     * selection is used, and a parse error or missing set gives 0.
     */
    private int getSelectedCount() {
        if (trimmingInfo == null) {
            return 0;
        } else {
            TrimLyricData pinFegnLyricData = null;
            try {
                if (TextUtils.isEmpty(trimmingInfo.getTrimLyricJson())) {
                    return LyricTimeHelper.getRowCount(lyricData);
                } else {
                    pinFegnLyricData = JsonHelper.fromJson(trimmingInfo.getTrimLyricJson(), TrimLyricData.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinFegnLyricData != null && pinFegnLyricData.getSelectSet() != null) {
                return pinFegnLyricData.getSelectSet().size();
            }
        }
        return 0;
    }

    /**
     * Queried only when no song-specific feature files exist. The response updates the feature
     * hash on both songInfo and the cache.
     */
    public void requestSongStatus() {
        if (songInfo != null && !FeatureFileHelper.hasSongFeatureFiles(songInfo.getSongId(), songInfo.getHashKey())) {
            new SongStatusProtocol(hostActivity).request(songInfo.getSongId(), songInfo.getHashKey(), new SongStatusProtocol.Callback() {
                public void applyStatus(RespSongStatus baseError) {
                    // Compares the cached feature hash with the server's hash. A change, or a null
                    // response, clears the song's feature files.
                    String cacheHash = SongInfoCache.getFeatureHash(songInfo.getSongId());
                    //如果featurehash发现变化了，那么下载下来的修音文件就是旧的了
                    if (!TextUtils.isEmpty(cacheHash) && (baseError == null || !cacheHash.equals(baseError.getFeatureHash()))) {
                        FeatureFileHelper.clearSongFeatureFiles(songInfo.getHashKey(), songInfo.getSongId());
                    }
                    // A missing or empty hash is stored as "", so runCorrection then shows its
                    // unsupported message.
                    if (baseError == null || TextUtils.isEmpty(baseError.getFeatureHash())) {
                        songInfo.setFeatureHash("");
                        //如果为空直接置空
                        SongInfoCache.setFeatureHash(songInfo.getSongId(), "");
                    } else {
                        songInfo.setFeatureHash(baseError.getFeatureHash());
                        SongInfoCache.setFeatureHash(songInfo.getSongId(), baseError.getFeatureHash());
                    }
                }

                @Override
                public void success(Object baseError) {
                    applyStatus((RespSongStatus) baseError);
                }

                // Failures are only logged, and the stored hash is left unchanged.
                @Override
                public void fail(int status, String msg, ProtocolError errorBody) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("OneToneCorrectionDelegate", msg);
                    }
                }
            });
        }
    }

    /**
     * Fired after each mode change from a toggle, a switch or event 16.
     */
    interface TrimChangeListener {
        void onTrimChanged();
    }

    /**
     * Implemented by the host page. It is cleared in onDestroy, so none of its methods are called
     * after that.
     */
    public interface CorrectionCallback {

        /**
         * Receives playPosition cast to int, in milliseconds of the recording.
         */
        void onSeekTo(int target);

        /**
         * Called just before the fine-trim screen opens.
         */
        void onCorrectionStart();

        /**
         * Provides the current vocal path for fresh recordings in applyTrimmingPaths.
         */
        String getSongPath();

        /**
         * Called 400 ms after a trim change event.
         */
        void onRefreshRequired();

    }
}
