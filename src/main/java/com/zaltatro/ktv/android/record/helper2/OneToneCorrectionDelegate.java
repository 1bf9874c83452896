/*
 * Runs one-tap voice correction for a recording: it reads flags, song and score data from fragment
 * arguments or saved state, shows the correction switch, and when the switch is turned on extracts
 * the voice, downloads feature files, asks AudioScoreService to correct the voice, then merges the
 * result into a corrected song. Correction and merge results come back through this class's
 * callback methods, fed by the two listener objects. The handler waits for two parallel jobs,
 * score recomputation and merge, using localDone and remoteDone before applying the result. A
 * shared TrimmingInfo holds the paths and the state integer that every step reads.
 */
package com.zaltatro.ktv.android.record.helper2;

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
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.download.ResourceDownloadManager;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongStatusByHashProtocol;
import com.zaltatro.ktv.android.record.activity.RecordTrimFragment;
import com.zaltatro.ktv.android.record.callback.CorrectionCallback;
import com.zaltatro.ktv.android.record.callback.MergeResultListener;
import com.zaltatro.ktv.android.record.listener.TrimCallback;
import com.zaltatro.ktv.android.record.listener.TrimResultListener;
import com.zaltatro.ktv.android.record.dialog.ScoreDialog;
import com.zaltatro.ktv.android.record.dialog.TipsDialog;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.TrimLyricData;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.view.TrimSwitchView;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.framework.service.IAudioCallback;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* 一键修音
*/
public class OneToneCorrectionDelegate extends BaseDelegate implements View.OnClickListener, CorrectionCallback, TrimCallback {
    /**
     * Once a guide helper is set, startTrimming and taps on the action area show the helper's
     * dialog instead of correcting. The hint layout is shown unless correction is supported and
     * the local song already has a trimming path, in which case the tip view replaces it.
     * hintLayout is dereferenced without a check, so onViewCreated must have run first.
     */
    public void setSongHelper(AppGuideHelper helper){
        this.songHelper = helper;
        hintLayout.setVisibility(View.VISIBLE);
        if(tipView != null){
            tipView.setVisibility(View.GONE);
        }
        if(this.isSupportCorrect()){
            if(localSong != null && !StringUtils.isEmpty(localSong.getTrimmingPath())){
                hintLayout.setVisibility(View.GONE);
                if(tipView != null){
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Trim progress is not shown; the loading dialog keeps its fixed text until the job finishes.
     */
    @Override
    public void onTrimProgress(int progress) {
    }

    /**
     * 尝试完成评分
     * @param updateDialog
     */
    private void tryFinishScoring(boolean updateDialog){
        if(this.remoteDone && this.localDone){
            dismissLoadingSafely();
            if(this.scoreEntity != null && this.hasScore && updateDialog){
                if(scoreDialog == null){
                    scoreDialog = new ScoreDialog(activity);
                }
                // The dialog gets the untrimmed score count, the absolute difference from
                // getScoreDifference and the average score.
                scoreDialog.updateScore(this.scoreEntity.getScoreCount(), this.getScoreDifference(), this.scoreEntity.getAverageScore());
                scoreDialog.show();
            }
            // The trimmed result is applied even when no score dialog was shown, for example when
            // hasScore is false.
            applyTrimmedResult();
        }
    }

    /**
     * 复位修音开关
     */
    private void resetTrimSwitch(){
        dismissLoadingSafely();
        this.trimSwitch.setChecked(false);
    }

    public void setPlayTotalRowCount(int rowCount){
        // Stores one more than the given count, or 0 for zero or negative input. For example, 20
        // rows give 21, while 0 gives 0, which turns off the statistics in reportSave.
        this.playTotalRowCount = rowCount > 0 ? rowCount + 1 : 0;
        if (LogUtils.isLogEnabled()) {
            LogUtils.debug("OneToneCorrectionDelegate", "playTotalRowCount:" + this.playTotalRowCount);
        }
    }

    /**
     * 代理回调类
     */
    public interface CorrectionHost{
        //修音更新
        void onCorrectionChanged();
        /**
         * Called just before the fine correction page is launched, so the host can prepare for
         * leaving the screen.
         */
        void prepareTrimPage();
        /**
         * Receives seekPosition in milliseconds after the switch is turned on or off, so playback
         * resumes at the same lyric word.
         */
        void seekTo(int timeMs);
        /**
         * Used as the play path of a fresh recording that has no local song entry.
         */
        String getSongPath();
    }

    /**
     * Set when a local song is reused or when a result is committed. While it stays false,
     * onDestroy deletes the feature files made during testing.
     */
    private boolean dirty;

    private LyricData lyricData;
    /**
     * Offset between lyric time and recording time; it is subtracted from lyric row times and
     * added to the player position.
     */
    private long lyricAdjust;
    //音频时长
    private long duration;

    /**修音信息，如果不存在则需要生成*/
    private TrimmingInfo trimmingInfo;
    /**
     * Host page callback; onDestroy sets it to null, and every use checks it first.
     */
    private CorrectionHost callback;

    /**本地歌曲信息*/
    private LocalSongInfo localSong;
    private boolean supportCorrect;//是否支持修音（包括标注）
    private boolean withoutHeadset;//是否未使用耳机
    private boolean trimmed;//是否做过修音

    /**
     * Makes the completion statistics fire only once. updateTrimState also clears it when an
     * already-trimmed state is observed.
     */
    private boolean firstRun = true;
    private long startTime;//截取歌曲的起点时间
    private long endTime;//截取歌曲的终点时间

    private SongInfo songInfo;

    /**
     * Playback tempo and pitch from the arguments, default 1.0. They are copied into the
     * TrimmingInfo handed to the fine correction page.
     */
    private float tempo = 1.0f;
    private float pitch = 1.0f;

    /**修音开关*/
    private TrimSwitchView trimSwitch;
    /**修音调整区域*/
    private View actionView;
    /**修音播放提示View*/
    private TextView tipView;
    /**修音提示*/
    private View statusView;

    private AppGuideHelper songHelper;

    private TipsDialog loadingDialog;

    private ScoreDialog scoreDialog;

    private TrimResultListener trimListener;
    private MergeResultListener mergeListener;

    private int playTotalRowCount;//播放总行数
    /**
     * Handler message codes: scoreTask posts msgOneReady and onMergeComplete posts msgTwoReady.
     */
    final int msgOneReady = 291;
    final int msgTwoReady = 292;
    /**
     * True only when the arguments hold a non-null score collection. It gates score recomputation
     * and the score dialog.
     */
    private boolean hasScore;
    private SongScoreCollectEntity scoreEntity;

    private boolean requesting;//是否正在请求修音

    /**
     * Hidden in onViewCreated and shown again only through setSongHelper.
     */
    private View hintLayout;

    /**
     * Copies the supportCorrect flag from the arguments, or becomes true for a reused local song.
     * It only gates reportCorrectionFinished.
     */
    private boolean trackEnabled;


    /**
     * remoteDone is set by the merge-complete message and localDone by the score task message;
     * tryFinishScoring needs both to be true.
     */
    private boolean remoteDone;
    private boolean localDone;
    /**
     * Notified after each state change so the page can redraw; every call checks it for null
     * first.
     */
    private TrimRefreshCallback refresher;


    /**
     * True only when the local song has state 1 and its trimming file still exists. Turning the
     * switch on then applies the result directly, and a tap on the action area starts correction
     * again.
     */
    private boolean localTrimmed;

    /**
     * Registered lazily by registerDownloadReceiver, at most one instance at a time, and
     * unregistered in onDestroy.
     */
    private FeatureDownloadReceiver featureReceiver;

    /**
     * The order matters: the flags must be settled before clearTempFiles and
     * reportCorrectionFinished read them, and the TrimmingInfo paths must be set before the
     * accompaniment lookup.
     */
    public OneToneCorrectionDelegate(KtvBaseFragment fragment, Bundle savedInstanceState, LocalSongInfo localSong, CorrectionHost callback){
        super(fragment);
        this.callback = callback;

        Bundle bundle = fragment.getArguments();
        this.localSong = localSong;
        // Saved state replaces the whole arguments bundle, but only when it carries the support
        // flag. Otherwise the fragment arguments are used.
        if(savedInstanceState != null && savedInstanceState.containsKey("KEY_KTV_RECORD_IS_SUPPORT_CORRECT")){
            bundle = savedInstanceState;
        }
        if(bundle != null && bundle.containsKey("KEY_KTV_RECORD_IS_SUPPORT_CORRECT")){
            supportCorrect = bundle.getBoolean("KEY_KTV_RECORD_IS_SUPPORT_CORRECT");
            trackEnabled = supportCorrect;
        }
        // loadScoreEntity is evaluated first, so scoreEntity is loaded in every case. It returns
        // true when a score map exists but the score count is zero, and together with no network
        // this turns correction off.
        if (loadScoreEntity(bundle) && !NetworkChecker.isAvailable()) {
            supportCorrect = false;
        }
        if(bundle != null && bundle.containsKey("KEY_KTV_RECORD_IS_WITH_HEADSET")){
            // The bundle stores "with headset", so the value is inverted.
            withoutHeadset = !bundle.getBoolean("KEY_KTV_RECORD_IS_WITH_HEADSET");
        }

        if(bundle != null && bundle.containsKey("KEY_KTV_RECORD_FEATURE_FILE")){
            // An empty feature path is ignored and does not create a TrimmingInfo.
            String featureFile = bundle.getString("KEY_KTV_RECORD_FEATURE_FILE");
            if(!StringUtils.isEmpty(featureFile)){
                ensureTrimmingInfo();
                trimmingInfo.setFeaturePath(featureFile);
            }
        }
        if(bundle != null && bundle.containsKey(KtvIntent.SONG_INFO)){
            songInfo = bundle.getParcelable(KtvIntent.SONG_INFO);
        }
        if(bundle != null){
            tempo = bundle.getFloat(KtvIntent.TEMPO, 1.0f);
            pitch = bundle.getFloat(KtvIntent.PITCH, 1.0f);
        }

        // Reuse from the local works page: a stored feature or trimming path forces support,
        // tracking and dirty, and TrimmingInfo is rebuilt from the stored song fields.
        if(localSong != null && (!StringUtils.isEmpty(localSong.getFeaturePath()) || !StringUtils.isEmpty(localSong.getTrimmingPath()))){//本地作品发布页面重用
            supportCorrect = true;
            trackEnabled = true;
            dirty = true;
            ensureTrimmingInfo();
            deleteTempFiles();
            //判断标注特征文件是否存在
            boolean exists = FileUtils.exists(localSong.getFeaturePath() + "_1");
            if(!TextUtils.isEmpty(localSong.getTrimmingPath()) && !exists){
                // Marked only when a trimming file was stored but its feature file is gone.
                trimmingInfo.featureMissing = 1;
            }
            trimmingInfo.setState(localSong.getTrimState());
            trimmingInfo.setTrimmingPath(localSong.getTrimmingPath());
            trimmingInfo.setTrimLyric(localSong.getTrimLyric());
            trimmingInfo.setFeaturePath(localSong.getFeaturePath());
            trimmingInfo.setScoreType(localSong.getTrimScoreType());
            // Stored state 2 means the song was recorded without a headset, the same state
            // onViewCreated assigns in that case.
            if(localSong.getTrimState() == 2){
                withoutHeadset = true;
            }
            //删除已保存的修音文件
            deleteTrimmingFile();
        }else if(localSong != null && localSong.getTrimState() == 2){
            supportCorrect = true;
            trackEnabled = true;
            withoutHeadset = true;
            dirty = true;
        }

        // Both the stored state and the file on disk must agree; a deleted file makes the song
        // count as untrimmed.
        if(localSong != null && localSong.getTrimState() == 1 && FileUtils.exists(localSong.getTrimmingPath())){//已经修音过
            localTrimmed = true;
        }else{
            localTrimmed = false;
        }

        // The accompaniment is found by the song's best hash; checkTrimmingDeleted later refuses
        // to correct if this path is missing.
        if(trimmingInfo != null && songInfo != null){
            //根据hash查找伴奏文件
            trimmingInfo.accompanyPath = TrimMapUtil.findFileByName(songInfo.getBestHash());
            trimmingInfo.hashKey = songInfo.getHashKey();
            trimmingInfo.songId = songInfo.getSongId();
        }
        this.trimListener = new TrimResultListener(this);
        mergeListener = new MergeResultListener(this);


        //不存在则创建，可能被删除了
        if(!FileUtils.exists(KtvConstants.TRIM_DIR)){
            FileUtils.mkdirs(KtvConstants.TRIM_DIR);
        }

        // Removes leftover merged songs and intermediate files from an earlier session, but only
        // when correction is supported.
        clearTempFiles();

        // Must run after supportCorrect, trackEnabled and withoutHeadset are final, since it
        // reports from them.
        reportCorrectionFinished();
        this.ensureDirectories();


        // Needs both the key and a non-null parcel; an empty entry counts as no score.
        if(bundle != null && bundle.containsKey(KtvIntent.SCORE_COLLECT) && bundle.getParcelable(KtvIntent.SCORE_COLLECT) != null){
            this.hasScore = true;
        }else{
            this.hasScore = false;
        }
        // Neither job has run yet; prepareCorrection starts whichever half is still missing.
        this.remoteDone = false;
        this.localDone = false;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The views below are looked up after the stub is inflated, so views inside the stub are
        // found.
        ViewStub stub = (ViewStub) rootView.findViewById(ResourceIds.ViewIds.trim_layout_stub);
        if(stub != null){
            stub.inflate();
        }

        actionView = rootView.findViewById(ResourceIds.ViewIds.trim_action);
        trimSwitch = (TrimSwitchView) rootView.findViewById(ResourceIds.ViewIds.trim_switch);
        tipView = (TextView) rootView.findViewById(ResourceIds.ViewIds.trim_tip);
        statusView = rootView.findViewById(ResourceIds.ViewIds.trim_status);

        hintLayout = rootView.findViewById(ResourceIds.ViewIds.trim_hint_layout);
        // Starts hidden; only setSongHelper shows it.
        hintLayout.setVisibility(View.GONE);

        ((TextView)hintLayout.findViewById(ResourceIds.ViewIds.hint_text)).setText(ResourceIds.KtvStringResource.trim_hint);


        trimSwitch.setContentDescription("修音开关");

        trimSwitch.setOnClickListener(this);
        actionView.setOnClickListener(this);

        if(supportCorrect){
            View panel = rootView.findViewById(ResourceIds.ViewIds.trim_panel);
            panel.setVisibility(View.VISIBLE);

            // Without a headset the recorded feature files are deleted and the state becomes 2, so
            // the switch shows the headset tip and applyTrimmingPath returns an empty path.
            if(withoutHeadset) {//未使用耳机

                ensureTrimmingInfo();
                deleteFeatureFiles(trimmingInfo.getFeaturePath());
                trimmingInfo.setState(2);
                tipView.setText(activity.getResources().getString(ResourceIds.KtvStringResource.trim_headset_required));
            }else{
                ensureTrimmingInfo();//创建修音配置
                // Syncs statusView and the trimmed flag with a state restored from arguments or a
                // local song.
                updateTrimState(trimmingInfo.getTrimmingPath(), trimmingInfo.getState());

                tipView.setText("一键修音让你唱的更完美");
                // A restored state 1 shows the switch as on; the action area appears only while
                // the info is not ready.
                if(trimmingInfo.getState() == 1){
                    trimSwitch.setChecked(true);
                    if(!trimmingInfo.isReady()){
                        actionView.setVisibility(View.VISIBLE);
                    }
                }else{
                    trimSwitch.setChecked(false);
                }
            }
        }else{
            View panel = rootView.findViewById(ResourceIds.ViewIds.trim_panel);
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Event 16 carries a TrimmingInfo edited on the fine correction page, and event 18 only asks
     * the host to refresh.
     */
    public void onEventMainThread(RecordEvent event){
        if(getFragment() != null && getFragment().isAlive() && event != null){
            int type = event.event;
            if(type == 16){
                if(event.obj instanceof TrimmingInfo){
                    TrimmingInfo info = (TrimmingInfo) event.obj;
                    updateTrimState(info.getTrimmingPath(), info.getState());
                    int state = info.getState();
                    int scoreType = info.getScoreType();

                    String oldLyric;
                    if(trimmingInfo != null){
                        oldLyric = trimmingInfo.getTrimLyric();
                    }else{
                        oldLyric = "";
                    }
                    // Null lyrics become "" on both sides so the equals check below works.
                    oldLyric = oldLyric == null ? "" : oldLyric;

                    String newLyric = info.getTrimLyric();
                    newLyric = newLyric == null ? "" : newLyric;

                    // A different state or score type replaces the whole info and moves the score
                    // entity to the matching side. A different lyric in state 1 replaces only the
                    // object. Otherwise the current object is kept and only its lyric is copied.
                    if(trimmingInfo != null && (trimmingInfo.getState() != state || scoreType != trimmingInfo.getScoreType())){
                        trimmingInfo = info;
                        applyScoreSwitch(state);
                    }else if(state == 1 && !oldLyric.equals(newLyric)){
                        trimmingInfo = info;
                    }
                    if(trimmingInfo != null){
                        trimmingInfo.setTrimLyric(info.getTrimLyric());
                    }

                    // The switch and action area are redrawn from the final state; other states
                    // leave them unchanged.
                    if(trimmingInfo.getState() == 0){
                        actionView.setVisibility(View.GONE);
                        trimSwitch.setChecked(false);
                    }else if(trimmingInfo.getState() == 1){
                        actionView.setVisibility(View.VISIBLE);
                        trimSwitch.setChecked(true);
                    }
                    if(refresher != null){
                        refresher.onRefresh();
                    }
                    notifyCorrectionChanged();
                }
            }else if(type == 18){
                notifyCorrectionChanged();
            }
        }
    }

    //延迟通知修音变更
    private void notifyCorrectionChanged(){
        if(callback != null && getMainHandler() != null){
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(active && callback != null){
                        callback.onCorrectionChanged();
                    }
                }
            }, 400L);
        }
    }

    public boolean isSupportCorrect(){
        return supportCorrect;
    }

    //是否被修音
    public boolean isTrimmed() {
        return trimmed;
    }

    /**
     * Returns 0 when no TrimmingInfo exists, the same value as untrimmed.
     */
    public int getTrimState(){
        return trimmingInfo != null ? trimmingInfo.getState() : 0;
    }

    /**
     * The accuracy value is ignored. When no trimming path exists yet, the merged file is moved,
     * or copied if the move fails, to a name with a timestamp, for example MERGED_SONG_FILE +
     * millis + extension, so it cannot clash with the source file.
     */
    @Override
    public void onMergeComplete(int accuracy) {//合成完成
        if(trimmingInfo != null && FileUtils.exists(KtvConstants.MERGED_SONG_FILE) && StringUtils.isEmpty(trimmingInfo.getTrimmingPath())){//生成实时合成歌曲，避免和源文件重名
            String fileName = KtvConstants.MERGED_SONG_FILE + System.currentTimeMillis() + AudioFileHelper.getExtension();

            if(FileUtils.moveFile(KtvConstants.MERGED_SONG_FILE, fileName) || FileUtils.copyFile(KtvConstants.MERGED_SONG_FILE, fileName)){
                trimmingInfo.setTrimmingPath(fileName);
            }
        }

        if(handler != null){
            // Removing pending copies first means repeated completions leave at most one queued
            // message.
            handler.removeMessages(msgTwoReady);
            handler.sendEmptyMessage(msgTwoReady);
        }
    }

    @Override
    public void onMergeFailed(int errorCode) {//合成失败
        // The error toast and switch reset touch the UI, so they are posted to the main handler.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showCorrectionError(getContext().getResources().getString(ResourceIds.KtvStringResource.trim_merge_failed));
                resetTrimSwitch();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Pending join messages are dropped first so tryFinishScoring cannot touch views after
        // teardown.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        //删除临时文件，以免被占用
        deleteTempFiles();
        //清理暂存文件
        clearTempFiles();
        // Without a commit, dirty stays false and the feature files recorded for this test are
        // deleted.
        if(trimmingInfo != null && !dirty){
            deleteFeatureFiles(trimmingInfo.getFeaturePath());//这个时候没有修音，认为用户没有测试过，所以删除测试的音频文件
        }

        super.onDestroy();

        // Set to null after super.onDestroy so delayed runnables that check callback do nothing.
        callback = null;

        //取消监听
        this.unregisterDownloadReceiver();
    }

    private long seekPosition;

    /**
     * Both messages mark one job as done and try the join; tryFinishScoring acts only on the
     * second of the two.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == msgOneReady){
                localDone = true;//评分完成
                tryFinishScoring(true);
            }else if(msg.what == msgTwoReady){
                remoteDone = true;//合成完成
                tryFinishScoring(true);//更新分数弹框
            }
        }
    };


    public boolean isWithoutHeadset() {
        return withoutHeadset;
    }

    public TrimmingInfo getTrimmingInfo() {
        return trimmingInfo;
    }


    /**
     * Loads scoreEntity as a side effect. It returns true only for a non-null entity with a score
     * map and a zero score count.
     */
    private boolean loadScoreEntity(Bundle bundle){
        if(bundle != null && bundle.containsKey(KtvIntent.SCORE_COLLECT)){
            this.scoreEntity = (SongScoreCollectEntity) bundle.getParcelable(KtvIntent.SCORE_COLLECT);
            if(this.scoreEntity != null && this.scoreEntity.getScoreMap() != null && this.scoreEntity.getScoreCount() == 0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Only fresh recordings, those with no local song, get the root recording moved into
     * VOICE_FILE, replacing any old file. If the move fails, it is copied instead.
     */
    private void ensureDirectories(){
        if(this.localSong != null){
            return;
        }
        if(FileUtils.exists(KtvConstants.VOICE_FILE)){
            FileUtils.deleteFile(KtvConstants.VOICE_FILE, 0);
        }
        if(!FileUtils.moveFile(KtvConstants.ROOT_DIR + KtvConstants.VOICE_FILE_NAME, KtvConstants.VOICE_FILE)){
            FileUtils.copyFile(KtvConstants.ROOT_DIR + KtvConstants.VOICE_FILE_NAME, KtvConstants.VOICE_FILE);
        }
    }

    //更新修音状态显示
    private void updateTrimState(String trimmingPath, int state){
        if(!StringUtils.isEmpty(trimmingPath) && state == 1 && this.scoreEntity != null){
            if(statusView != null){
                statusView.setVisibility(View.VISIBLE);
            }
            trimmed = true;
            firstRun = false;
        }else if(!StringUtils.isEmpty(trimmingPath) && state == 0){
            trimmed = false;
            if(scoreEntity != null && statusView != null){
                statusView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Creates the shared info lazily; later calls keep the existing object.
     */
    private void ensureTrimmingInfo(){
        if(trimmingInfo == null){
            trimmingInfo = new TrimmingInfo();
        }

    }

    /**
     * Success of correctVoice clears requesting. checkTrimmingReady(true) closes the timing
     * started in prepareCorrection, and the follow-up work runs on the main thread.
     */
    @Override
    public void onTrimSuccess(int score) {
        requesting = false;//停止请求修音
        if(firstRun){
            firstRun = false;
            KtvStatistics.onEvent(activity, "ktv_record_correction_complete");
        }


        // A score of 1001 is reported as region type 1; any other value as 2. The raw score is
        // also stored as score and recommend type.
        int regionType = score == 1001 ? 1 : 2;
        KtvStatistics.onEventValue(activity, "ktv_record_correction_kind_recommand", String.valueOf(regionType));

        trimmingInfo.setScoreType(score);
        trimmingInfo.setRecommendType(score);

        checkTrimmingReady(true);

        if(getMainHandler() != null){
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(!active){
                        return;
                    }
                    // An already-trimmed local song goes to the fine page. Otherwise score
                    // recomputation runs in the background while the merge runs in parallel, and
                    // the handler joins them.
                    if(localTrimmed){//已经修音过的，走修音页面
                        dismissLoadingSafely();
                        openFineCorrection();
                    }else{
                        BackgroundExecutor.getInstance().execute(scoreTask);
                        mergeVoiceSegments();
                    }
                }
            });
        }
    }

    @Override
    public void onTrimFailed(final int errorCode) {//修音发生错误
        requesting = false;//停止请求修音
        if(firstRun){
            firstRun = false;
            KtvStatistics.onEventValue(activity, "ktv_record_correction_complete", "2#" + errorCode);
        }
        resetTrimSwitch();
        // Code 23 gets a device message; any other code is shown in the generic message.
        if(errorCode == 23){
            showCorrectionError("暂不支持该机型修音，您可以尝试更换设备后重试");
        }else{
            showCorrectionError("人声识别错误修音失败:code-" + errorCode);
        }
        ApmReporter2.getInstance().addParam(ApmDataEnum.TRIM_CORRECTION, "para", errorCode + "");
        if(songInfo != null){
            ApmReporter2.getInstance().addParam(ApmDataEnum.TRIM_CORRECTION, "para1", (localSong != null ? "local" : "first") + "&" + songInfo.getFeatureHash() + "&" + songInfo.getHashKey());
        }
        ApmReporter.reportError(ApmDataEnum.TRIM_CORRECTION, "02", 1, true);
    }

    /**
     * When there is no network, the network toast replaces the given message.
     */
    private void showCorrectionError(String message){
        if(!DisplayUtils.isNetworkAvailable(this.activity)){
            ToastUtils.showShort(this.activity, "当前没有网络无法进行修音，请稍后再试");
        }else{
            ToastUtils.showShort(this.activity, message);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 600 ms are dropped. On the switch, the current checked state decides:
        // unchecked asks for state 1, checked for state 0.
        int id = v.getId();
        if(id == ResourceIds.ViewIds.trim_switch){
            if(ClickFilter.isFastClick(600)){
                return;
            }
            if(trimmingInfo == null){
                return;
            }
            if(!trimSwitch.isChecked()){
                handleTrimSwitch(1);
            }else{
                handleTrimSwitch(0);
            }
        }else if(id == ResourceIds.ViewIds.trim_action){
            // The guide helper, when set, takes over the action area as it does in startTrimming.
            if(songHelper != null){
                songHelper.setSongInfo(this.songInfo);
                songHelper.showCorrectionDialog();
                return;
            }
            if(localTrimmed){//准备重新修音
                prepareCorrection(2);
            }else{
                openFineCorrection();
            }

        }
    }

    /**
     * Copies all fragment arguments, adds the lyric and its offset, and passes trimmingInfo.copy()
     * with the current range, pitch and tempo. Edits come back through onEventMainThread.
     */
    private void openFineCorrection(){
        if(callback != null){
            callback.prepareTrimPage();
        }
        Bundle bundle = new Bundle();
        //暂时只传LyricData，不重新加载
        bundle.putAll(getFragment().getArguments());
        bundle.putParcelable("lyricData", lyricData);
        bundle.putLong("lyricAdjust", lyricAdjust);

        TrimmingInfo localInfo = null;
        if(trimmingInfo != null){
            // Paths are synced from the state first so the fine page gets the right play and
            // source files.
            syncTrimmingPaths();
            localInfo = trimmingInfo.copy();
        }
        if(localInfo == null){
            localInfo = new TrimmingInfo();
        }

        localInfo.startTime = startTime;
        localInfo.endTime = endTime;
        localInfo.pitch = pitch;
        localInfo.tempo = tempo;
        bundle.putParcelable("KEY_KTV_TRIMMING", localInfo);

        if(this.songInfo != null){
            bundle.putString("songName", songInfo.getSongName());
            bundle.putString("singerName", songInfo.getSingerName());
        }
        KtvStatistics.onEvent(activity, "ktv_record_fine_correction");
        FragmentLauncher.startFragment(RecordTrimFragment.class, bundle);
    }

    /**
     * Play state 8 seeks to the stored duration. Otherwise the position snaps back to the start of
     * the current word. Example: position 10,000 with offset 500 gives 10,500; if that word starts
     * at 10,200, the seek target is 9,700.
     */
    private void updateSeekPosition(){
        if(KtvPlayerManager2.getInstance().getPlayState() == 8){
            seekPosition = this.duration;
        }else{
            long trimTime = KtvPlayerManager2.getInstance().getCurrentPosition() + lyricAdjust;
            trimTime = trimTime < 0 ? 0 : trimTime;
            // Negative sums are clamped to 0 before the word lookup.
            seekPosition = LyricDataUtil.getWordStartAt(this.lyricData, trimTime) - lyricAdjust;
        }
    }

    private void handleTrimSwitch(int state){
        if(state == 1){
            // Source 2 marks a request from the switch; prepareCorrection opens the fine page
            // directly only for a local trimmed song or source 1.
            startTrimming(2);//下载修音特征文件
        }else if(state == 0){
            resetTrimming();
        }
    }

    /**
     * Reverts to state 0, moves the score entity back, and seeks to the current word so playback
     * continues on the original version.
     */
    private void resetTrimming(){
        this.actionView.setVisibility(View.GONE);
        this.trimSwitch.setChecked(false);
        trimmingInfo.setState(0);

        updateTrimState(trimmingInfo.getTrimmingPath(), trimmingInfo.getState());
        this.applyScoreSwitch(0);

        updateSeekPosition();
        if(refresher != null){
            refresher.onRefresh();
        }
        if(callback != null){
            callback.seekTo((int) seekPosition);
        }
    }

    /**
     * Sets state 1 and checks the switch. The action area appears only while the info is not
     * ready. Then it moves the score entity to the trimmed side and seeks to seekPosition.
     */
    private void applyTrimmedResult(){
        trimmingInfo.setState(1);
        if(!trimmingInfo.isReady()){
            this.actionView.setVisibility(View.VISIBLE);
        }
        this.trimSwitch.setChecked(true);

        updateTrimState(trimmingInfo.getTrimmingPath(), trimmingInfo.getState());
        this.applyScoreSwitch(1);
        if(refresher != null){
            refresher.onRefresh();
        }
        if(callback != null){
            callback.seekTo((int) seekPosition);
        }
    }

    /**
     * Switches the score entity only when the target side is higher. Example: 80 untrimmed against
     * 90 trimmed switches when going to state 1 but not to state 0.
     */
    private void applyScoreSwitch(int stateTo){
        if(this.scoreEntity == null){
            return;
        }
        boolean enable = false;
        if(stateTo == 0 && this.scoreEntity.getScoreCount() > this.scoreEntity.getTrimmingScoreCount()){
            enable = true;
        }else if(stateTo == 1 && this.scoreEntity.getTrimmingScoreCount() > this.scoreEntity.getScoreCount()){
            enable = true;
        }
        if(enable){
            SongScoreHelper.switchTrimScore(this.scoreEntity);
        }
    }

    /**
     * Persists only a changed state. On success the song path becomes the trimmed path and the old
     * path is kept as origin. It returns the new path, or "" when nothing was written or the state
     * is 2.
     */
    public String applyTrimmingPath(){
        if(this.getTrimState() == 2){
            return "";
        }
        String result = "";
        if(isPathChanged()){
            boolean res = LocalDataHelper.updateTrimPath(localSong.getId(), trimmingInfo.getState(), trimmingInfo.getTrimmingPath(), localSong.getSongPath());
            if(res){
                localSong.setTrimState(trimmingInfo.getState());
                String src = localSong.getSongPath();
                localSong.setSongPath(trimmingInfo.getTrimmingPath());
                localSong.setOriginPath(src);
                result = trimmingInfo.getTrimmingPath();
            }
        }
        return result;
    }

    /**
     * True for a saved local song (id above 0) with a trimming path whose stored state differs
     * from the current one.
     */
    public boolean isPathChanged(){
        return this.localSong != null && trimmingInfo != null
                && this.localSong.getId() > 0 && !StringUtils.isEmpty(trimmingInfo.getTrimmingPath())
                && this.localSong.getTrimState() != trimmingInfo.getState();
    }

    //节点式没有修改返回false,不需要修改歌词
    public boolean checkTrimChanged(){
        boolean changed = false;
        //本地歌曲才需要处理修音
        if(this.localSong != null && trimmingInfo != null && this.localSong.getId() > 0){
            String offset = this.localSong.getTrimLyric();
            offset = offset == null ? "" : offset;

            String afterOffset = trimmingInfo.getTrimLyric();
            afterOffset = afterOffset == null ? "" : afterOffset;

            int segTrim = this.localSong.getTrimScoreType();
            if(!offset.equals(afterOffset) || segTrim != trimmingInfo.getScoreType()){
                changed= LocalDataHelper.updateTrimLyric(this.localSong.getId(), trimmingInfo.getTrimLyric(), trimmingInfo.getScoreType());
            }
        }
        dirty = true;
        this.deleteTrimmingFile();
        this.updateTrimmingFile();
        return changed;
    }

    /**
     * A saved local song with a feature path gets state 3 in memory and in storage. A fresh
     * supported recording with a headset gets it in memory only. State 3 blocks startTrimming.
     */
    public void finishTrimming(){
        //本地歌曲才需要处理修音
        if(this.localSong != null && trimmingInfo != null && this.localSong.getId() > 0 && !StringUtils.isEmpty(trimmingInfo.getFeaturePath())){
            trimmingInfo.setState(3);
            LocalDataHelper.updateTrimState(this.localSong.getId(), 3);
        }else if(trimmingInfo != null && this.supportCorrect && !this.isWithoutHeadset()){
            trimmingInfo.setState(3);
        }
    }

    //是否修音成功并完成
    public boolean isTrimmingFinished(){
        // State 3 is the only value counted as finished.
        return getTrimState() == 3;
    }

    /**修词歌词*/
    public void setLyricInfo(LyricData data, long lyricAdjust, long startPosition){
        this.lyricData = data;
        this.lyricAdjust = lyricAdjust;
        this.duration = startPosition;
    }

    //记录截取范围
    public void setTrimRange(long st, long et){
        this.startTime = st;
        this.endTime = et;
    }

    /**
     * Only while untrimmed; recordDuration ends the recording timeline that mergeVoiceSegments
     * uses.
     */
    public void setTrimOffset(long offset){
        //创建修音配置
        if(this.getTrimState() == 0){
            ensureTrimmingInfo();
            this.trimmingInfo.recordDuration = offset;
        }
    }

    public String getTrimmingFilePath() {
        // Paths are synced from the state first.
        syncTrimmingPaths();

        if(trimmingInfo == null || StringUtils.isEmpty(trimmingInfo.getTrimmingPath())){
            return "";
        }
        int state = trimmingInfo.getState();
        // In state 1 the live merged file wins, then the saved copy, then the trimming path. State
        // 0 returns the source path, and anything else returns "".
        if(state == 1){//修音版
            if(FileUtils.exists(KtvConstants.MERGED_SONG_FILE)){//合成的歌曲
                return KtvConstants.MERGED_SONG_FILE;
            }else if(FileUtils.exists(trimmingInfo.getSavedPath())){//保存的歌曲
                return trimmingInfo.getSavedPath();
            }else if(FileUtils.exists(trimmingInfo.getTrimmingPath())){
                return trimmingInfo.getTrimmingPath();
            }
        }else if(state == 0){
            return trimmingInfo.getSourcePath();
        }

        return "";
    }

    /**
     * Dialogs must be dismissed on the main thread; calls from other threads are posted there.
     */
    private void dismissLoadingSafely(){
        if(isMainThread()){
            dismissLoadingDialog();
            return;
        }
        if(getMainHandler() != null){
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void dismissLoadingDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            // A failed dismiss, for example after the window is gone, is printed and not thrown.
            try {loadingDialog.dismiss();} catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Runs on the background executor. With score data it reads the pitch file written by
     * correctVoice and recomputes trimming scores into scoreEntity. Both branches post msgOneReady
     * so the join completes even without score data.
     */
    private Runnable scoreTask = new Runnable() {
        @Override
        public void run() {
            if(OneToneCorrectionDelegate.this.hasScore && OneToneCorrectionDelegate.this.scoreEntity != null){
                ArrayList<Float> sings = TrimMapUtil.readPitchFile(KtvConstants.PITCH_FILE);//生成修音分数

                Map<Integer, List<Integer>> trimMap = TrimMapUtil.buildTrimMap(OneToneCorrectionDelegate.this.lyricData, sings);
                SongScoreHelper.getTrimScoreEntity(1, OneToneCorrectionDelegate.this.scoreEntity, OneToneCorrectionDelegate.this.scoreEntity, trimMap, null);



                handler.removeMessages(msgOneReady);
                handler.sendEmptyMessage(msgOneReady);
            }else{
                handler.removeMessages(msgOneReady);
                handler.sendEmptyMessage(msgOneReady);
            }
        }
    };



    /**用户点击区域需要准备的资源*/
    public void startTrimming(final int source){
        if(songHelper != null){
            songHelper.setSongInfo(this.songInfo);
            songHelper.showCorrectionDialog();
            return;
        }
        if(withoutHeadset){//未使用耳机
            ToastUtils.show(activity, activity.getResources().getString(ResourceIds.KtvStringResource.trim_headset_required));
            return;
        }

        // State 3 refuses correction and clears requesting.
        if(supportCorrect && trimmingInfo != null && trimmingInfo.getState() == 3){
            ToastUtils.show(activity, activity.getString(ResourceIds.KtvStringResource.trim_not_supported));
            requesting = false;
            return;
        }

        //已修音过的歌曲直接应用修音结果
        if(localTrimmed && source == 2){
            updateSeekPosition();
            applyTrimmedResult();
        }else{
            prepareCorrection(source);
        }
    }
    
    /**
     * Starts the timing closed in checkTrimmingReady, then refuses if the accompaniment is
     * missing. With no ready info and no intermediate files it runs the full pipeline; otherwise
     * it reuses them.
     */
    private void prepareCorrection(final int source){

        ApmReporter2.getInstance().start(ApmDataEnum.TRIM_CORRECTION, -2L);
        if(checkTrimmingDeleted()){
            return;
        }

        //修音文件和特征文件都不存在，需要先准备
        if(!isTrimmingReady() && !hasFeatureFiles()){
            if(this.songInfo != null){
                // A song without a feature hash has nothing to download, so correction is refused.
                if(TextUtils.isEmpty(this.songInfo.getFeatureHash())){
                    ToastUtils.show(activity, "该伴奏暂不支持修音");
                    return;
                }
                trimSwitch.setChecked(true);
                updateSeekPosition();
                // Playback is paused while the pipeline runs; seekPosition was taken just before.
                KtvPlayerManager2.getInstance().pause();

                if(firstRun){
                    KtvStatistics.onEventValue(activity, "ktv_record_correction_entrance", String.valueOf(source));
                }
                // The voice must be extracted first; ensureFeatureFile follows from the extraction
                // callback.
                if(!FileUtils.exists(KtvConstants.VOICE_FILE)){
                    extractVoiceFile();
                }else{
                    ensureFeatureFile(true);
                }
            }else{
                ToastUtils.showShort(KGCommonApplication.getContext(), "伴奏参数异常");
                ApmReporter.reportError(ApmDataEnum.TRIM_CORRECTION, "04", 1, true);
            }

        }else{
            checkTrimmingReady(false);


            // State 1 with a trimmed local song or source 1 skips the rerun and opens the fine
            // page.
            if(trimmingInfo.getState() == 1 && (localTrimmed || source == 1)){//本地文件，直接修音
                openFineCorrection();
                return;
            }

            // When both halves are done the result is applied. Otherwise only the missing halves
            // restart, so the loading dialog shows that work is going on.
            if(remoteDone && localDone){
                updateSeekPosition();
                applyTrimmedResult();
            }else{//需要及时给出反馈，否则用户不知道有没有在处理
                if(!remoteDone){
                    mergeVoiceSegments();
                }
                if(!localDone){
                    //启动评分计算
                    BackgroundExecutor.getInstance().execute(scoreTask);
                }
            }
        }


    }

    private boolean isTrimmingReady(){
        if(trimmingInfo == null){
            return false;
        }

        // A missing info counts as not ready.
        return trimmingInfo.isReady();
    }

    private boolean hasFeatureFiles(){
        // These are the three output paths handed to correctVoice; all must exist.
        return FileUtils.exists(KtvConstants.PITCH_FILE)
                && FileUtils.exists(KtvConstants.TRIM_VOICE_FILE)
                && FileUtils.exists(KtvConstants.TRIM_SEGMENT_FILE);
    }

    /**
     * check 参数异常
     */
    private void checkTrimmingReady(boolean monitor){
        if(getFragment() == null || !getFragment().isAlive()){
            return;
        }

        if(lyricData == null){
            ToastUtils.showShort(KGCommonApplication.getContext(), "正在加载数据，请稍候");
            return;
        }
        if(!isTrimmingReady() && !hasFeatureFiles()){
            ToastUtils.showShort(KGCommonApplication.getContext(), "参数异常");
            ApmReporter.reportError(ApmDataEnum.TRIM_CORRECTION, "05", 1, true);
            return;
        }
        if(monitor){
            ApmReporter2.getInstance().setState(ApmDataEnum.TRIM_CORRECTION, true);
            ApmReporter2.getInstance().end(ApmDataEnum.TRIM_CORRECTION, -2L);
        }
    }

    private static boolean isMainThread() {
        // Used to decide whether to dismiss now or post to the main handler.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Builds start/end pairs that mark parts outside the lyrics. Example: first row at 5,000 with
     * offset 200 gives 0 to 4,800; a last end of 179,800 after offset with recordDuration 185,000
     * gives 179,800 to 185,000.
     */
    private void mergeVoiceSegments(){
        //合成歌曲
        List<Float> positionList = new ArrayList<Float>();
        if(lyricData == null){
            ToastUtils.showShort(KGCommonApplication.getContext(), "数据异常，请重试");
            return;
        }
        long[] times = lyricData.getRowStartTimes();
        long[] durations = lyricData.getRowDurations();

        int count = LyricDataUtil.getWordCount(lyricData);

        if(times.length > 0 && times[0] - lyricAdjust > 0){
            positionList.add(0f);
            positionList.add((float)(times[0] - lyricAdjust));
        }

        // The end pair is added only when the recording runs past the last lyric.
        if(trimmingInfo.recordDuration > (times[count - 1] + durations[count - 1] - lyricAdjust)){
            positionList.add((float)(times[count - 1] + durations[count - 1] - lyricAdjust));
            positionList.add((float)trimmingInfo.recordDuration);//都是录音时间轴
        }

        float[] floatPosition = new float[positionList.size()];
        for(int i = 0; i < positionList.size(); i++){
            floatPosition[i] = positionList.get(i);
        }
        // The dialog stays up until tryFinishScoring dismisses it or a failure resets the switch.
        showLoading("正在合成");

        AudioScoreService.getInstance().mergeVoice(trimmingInfo.accompanyPath, KtvConstants.TRIM_VOICE_FILE, KtvConstants.VOICE_FILE, KtvConstants.MERGED_SONG_FILE, "", KtvConstants.TRIM_SEGMENT_FILE, floatPosition, trimmingInfo.recordDuration, mergeListener);
    }

    /**
     * Missing feature files are downloaded as a zip by feature hash, and the receiver continues
     * when the download broadcast arrives. Without network it rolls back at once.
     */
    private void ensureFeatureFile(boolean showLoading){
        if(showLoading){
            showLoading("正在修音");
        }

        //判断特征文件是否存在，如果不存在，则下载后再修音
        if(!FeatureFileUtil.hasFeatureFiles(this.songInfo.getSongId(), this.songInfo.getHashKey())){
            if(!DisplayUtils.isNetworkAvailable(this.activity)){
                resetTrimSwitch();
                showCorrectionError(activity.getResources().getString(ResourceIds.KtvStringResource.network_unavailable));
                return;
            }
            registerDownloadReceiver();
            ResourceDownloadManager.getInstance().addFeatureDownloadTask(this.songInfo.getFeatureHash(), ".zip");
        }else{
            requestCorrection();
        }
    }

    /**
     * Extracts the voice from the synced source path into VOICE_FILE. Result 0 continues on the
     * main thread; any other result rolls back with code 001.
     */
    private void extractVoiceFile(){
        this.showLoading("正在提取修音文件");

        //同步修音文件路径
        this.syncTrimmingPaths();

        AudioScoreService.getInstance().extractVoice(KtvConstants.VOICE_FILE, trimmingInfo.getSourcePath(), new IAudioCallback.Stub(){

            @Override
            public void onProgress(int percent) throws RemoteException {

            }

            @Override
            public void onComplete(int result) throws RemoteException {
                if(result == 0){
                    if(LogUtils.isDebug){
                        LogUtils.log("extractVoiceFile:success");
                    }

                    if(getMainHandler() != null){
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(!active){
                                    return;
                                }
                                // The loading dialog is reopened in ensureFeatureFile only if it
                                // is still showing, so a dismissed dialog does not pop back up.
                                boolean showLoading = loadingDialog != null && loadingDialog.isShowing();
                                ensureFeatureFile(showLoading);
                            }
                        });
                    }

                }else{
                    if(LogUtils.isDebug){
                        LogUtils.log("extractVoiceFile:fail");
                    }

                    if(getMainHandler() != null){
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                resetTrimSwitch();
                                showCorrectionError("人声识别错误修音失败:code-001");
                            }
                        });
                    }
                    ApmReporter.reportError(ApmDataEnum.TRIM_CORRECTION, "00", 1, true);
                }
            }

            @Override
            public void onError(int errCode) throws RemoteException {

            }
        });
    }

    /**
     * Reuses one dialog and only updates its text while it is shown.
     */
    private void showLoading(String content){
        if(loadingDialog == null){
            loadingDialog = new TipsDialog(activity);
        }
        loadingDialog.setMessage(content);
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * requesting stops duplicate native calls until onTrimSuccess or onTrimFailed clears it. Files
     * are looked up by song id and hash first, then by hash alone.
     */
    private void requestCorrection(){
        if(requesting){//正在请求
            return;
        }

        String featureInfo = FeatureFileUtil.getFeatureInfo(this.songInfo.getSongId(), this.songInfo.getHashKey());
        if(!FeatureFileUtil.hasFeatureFiles(songInfo.getSongId(), songInfo.getHashKey())) {
            if(FeatureFileUtil.hasFeatureFilesByHash(songInfo.getHashKey())){//按hash查找特征文件
                requesting = true;
                AudioScoreService.getInstance().correctVoice(FeatureFileUtil.getFeatureFileByHash(songInfo.getHashKey()), FeatureFileUtil.getPitchFileByHash(songInfo.getHashKey()), FeatureFileUtil.getRhythmFileByHash(songInfo.getHashKey()), trimmingInfo.getFeaturePath(), KtvConstants.PITCH_FILE, KtvConstants.TRIM_SEGMENT_FILE, KtvConstants.VOICE_FILE, KtvConstants.TRIM_VOICE_FILE, 0, trimListener);
            }else{
                // With no files either way, the cached feature hash is refreshed for a later try,
                // and the failure is reported with the feature info.
                fetchSongStatus();
                showCorrectionError("人声识别错误修音失败:code-002");
                resetTrimSwitch();
                ApmReporter2.getInstance().addParam(ApmDataEnum.TRIM_CORRECTION, "para1", (localSong != null ? "local" : "first") + "&" + songInfo.getFeatureHash() + "&" + songInfo.getHashKey());
                ApmReporter2.getInstance().addParam(ApmDataEnum.TRIM_CORRECTION, "para2", featureInfo);
                ApmReporter.reportError(ApmDataEnum.TRIM_CORRECTION, "01", 1, true);
            }
        }else{
            requesting = true;
            AudioScoreService.getInstance().correctVoice(FeatureFileUtil.getFeatureFile(songInfo.getSongId(), songInfo.getHashKey()), FeatureFileUtil.getPitchFile(songInfo.getSongId(), songInfo.getHashKey()), FeatureFileUtil.getRhythmFile(songInfo.getSongId(), songInfo.getHashKey()),trimmingInfo.getFeaturePath(), KtvConstants.PITCH_FILE, KtvConstants.TRIM_SEGMENT_FILE, KtvConstants.VOICE_FILE, KtvConstants.TRIM_VOICE_FILE, 0, trimListener);
        }
    }

    //判断伴奏文件是否存在，不存在恢复初始状态
    private boolean checkTrimmingDeleted(){
        // A missing info is not treated as deleted; only an info whose accompaniment file is gone
        // stops correction.
        if(trimmingInfo == null || FileUtils.exists(trimmingInfo.accompanyPath)){
            return false;
        }
        //伴奏文件丢失了
        ToastUtils.show(activity, "伴奏已被删除，无法一键修音");
        resetTrimSwitch();
        ApmReporter.reportError(ApmDataEnum.TRIM_CORRECTION, "03", 1, true);
        return true;
    }

    /**
     * Checks the server only when feature files are missing. A cached hash that differs from the
     * server's clears the cached files, and the song's hash is replaced so the next download
     * fetches the current package.
     */
    public void fetchSongStatus() {
        if(songInfo != null && !FeatureFileUtil.hasFeatureFiles(songInfo.getSongId(), songInfo.getHashKey())){
            SongStatusByHashProtocol protocol = new SongStatusByHashProtocol(activity);
            protocol.request(songInfo.getSongId(), songInfo.getHashKey(), new SongStatusByHashProtocol.SongStatusByHashCallback() {
                @Override
                public void onSuccess(RespSongStatus respSongStatus) {
                    String songHashCache = LocalDataHelper.getFeatureHash(songInfo.getSongId());
                    if(!TextUtils.isEmpty(songHashCache) && (respSongStatus == null
                            || !songHashCache.equals(respSongStatus.getFeatureHash()))){//本地缓存的特征hash已失效
                        FeatureFileUtil.clearFeatureCache(songInfo.getHashKey(), songInfo.getSongId());
                    }

                    if (respSongStatus != null && !TextUtils.isEmpty(respSongStatus.getFeatureHash())) {
                        // 已经更新伴奏
                        songInfo.setFeatureHash(respSongStatus.getFeatureHash());
                        LocalDataHelper.saveFeatureHash(songInfo.getSongId(), respSongStatus.getFeatureHash());
                    } else {
                        //移除旧缓存
                        songInfo.setFeatureHash("");
                        LocalDataHelper.saveFeatureHash(songInfo.getSongId(), "");
                    }
                }

                @Override
                public void onFail(int errCode, String msg, ProtocolError errFrom) {
                    if(LogUtils.isDebug){
                        LogUtils.debug("OneToneCorrectionDelegate", msg);
                    }
                }
            });
        }
    }

    /**
     * Reports only for a supported headset recording in state 1 with a non-zero row count.
     * Example: 21 rows and 25 selected lines are capped to "1#21#21".
     */
    public void reportSave(boolean needUpload){

        if(supportCorrect && !this.isWithoutHeadset() && playTotalRowCount != 0){
            if(this.trimmingInfo != null && this.trimmingInfo.getState() == 1){//上报评分 分段评分状态下
                String event;
                if(needUpload){
                    event = "ktv_record_correction_upload";
                }else{
                    event = "ktv_record_correction_save";
                }
                int selectedLines = this.getSelectedLineCount();
                //在评分阶段和播放阶段总行数可能会变化，所以取较小值
                if(selectedLines > playTotalRowCount){
                    selectedLines = playTotalRowCount;
                }
                int regionType = trimmingInfo.getScoreType() == 1001 ? 1 : 2 ;
                KtvStatistics.onEventValues(activity, event, "1" + "#" + playTotalRowCount + "#" + selectedLines, String.valueOf(regionType));
            }
        }
    }

    /**
     * An empty trim lyric means every line counts, using the word count. A JSON parse failure or a
     * missing select set gives 0.
     */
    private int getSelectedLineCount(){
        if(this.trimmingInfo == null){
            return 0;
        }
        TrimLyricData trimLyricData = null;
        try {
            if(TextUtils.isEmpty(this.trimmingInfo.getTrimLyric())){
                return LyricDataUtil.getWordCount(lyricData);
            }
            trimLyricData = JsonUtils.fromJson(this.trimmingInfo.getTrimLyric(), TrimLyricData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(trimLyricData != null && trimLyricData.getSelectSet() != null){
            return trimLyricData.getSelectSet().size();
        }else{
            return 0;
        }
    }

    /**修音前后评分的差值*/
    public int getScoreDifference(){
        if(this.scoreEntity == null){
            return 0;
        }
        int trimScores = this.scoreEntity.getTrimmingScoreCount();//分段评分
        return Math.abs(this.scoreEntity.getScoreCount() - trimScores);
    }

    private void deleteTrimmingFile(){

        if(trimmingInfo == null){
            return;
        }

        // Only state 3 deletes the saved copy.
        if(trimmingInfo.getState() == 3){//修音文件已经复制走了
            if(LogUtils.isLogEnabled()){
                LogUtils.debug("OneToneCorrectionDelegate", "deleteTrimmingPath path:" + trimmingInfo.getSavedPath());
            }
            FileUtils.deleteFile(trimmingInfo.getSavedPath(), 0);
        }
    }

    /**
     * States 0 and 1 pass the local song's paths in opposite order to setTrimmingPaths; other
     * states are untouched. Without a local song, the host's song path plays and the trimming path
     * is the source.
     */
    private void syncTrimmingPaths(){
        if(trimmingInfo == null){
            return;
        }

        switch (trimmingInfo.getState()){
            case 0:
                if(localSong != null){
                    setTrimmingPaths(localSong.getSongPath(), localSong.getTrimmingPath());
                }else{
                    if(callback != null){
                        trimmingInfo.setPlayPath(callback.getSongPath());
                    }
                    trimmingInfo.setSourcePath(trimmingInfo.getTrimmingPath());
                }
                break;
            case 1:
                if(localSong != null){
                    setTrimmingPaths(localSong.getTrimmingPath(), localSong.getSongPath());
                }else{
                    if(callback != null){
                        trimmingInfo.setPlayPath(callback.getSongPath());
                    }
                    trimmingInfo.setSourcePath(trimmingInfo.getTrimmingPath());
                }
                break;
        }
    }

    /**
     * The paths are swapped unless origin is empty or a merged file. Example: "a" and "merged…"
     * give play "a", source "merged…"; "a" and "b" give play "b", source "a".
     */
    private void setTrimmingPaths(String feature, String origin){
        if(trimmingInfo == null){
            return;
        }

        //第二个路径不是实时合成文件时交换两个路径
        if(!(StringUtils.isEmpty(origin) || origin.startsWith(KtvConstants.MERGED_SONG_FILE))){
            String reserved = origin;
            origin = feature;
            feature = reserved;
        }
        trimmingInfo.setPlayPath(feature);
        trimmingInfo.setSourcePath(origin);
    }


    private void reportCorrectionFinished() {
        // Local works report under their own key; without support or a headset the value is "2".
        String key = localSong == null ? "ktv_record_correction_finished" : "ktv_localrecord_correction_finished";
        if(this.trackEnabled) {
            if (supportCorrect && !this.isWithoutHeadset()) {
                KtvStatistics.onEvent(activity, key);
            } else {
                KtvStatistics.onEventValue(activity, key, "2");
            }
        }
    }

    /**清空临时文件*/
    private void deleteTempFiles(){
        if(LogUtils.isLogEnabled()){
            LogUtils.debug("OneToneCorrectionDelegate", "deleteFile");
        }
        if(trimmingInfo == null){
            return;
        }
        //先判断文件是否存在，节省时间
        if(FileUtils.hasFile(KtvConstants.TRIM_VOICE_FILE)
                || FileUtils.hasFile(KtvConstants.VOICE_FILE)){//临时文件存在
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(KtvConstants.VOICE_FILE, 0);
                    FileUtils.deleteFile(KtvConstants.TRIM_VOICE_FILE, 0);

                }
            });

        }
    }

    private void deleteTempDir(){
        FileUtils.deleteFile(KtvConstants.MERGED_SONG_FILE, 0);//清空测试生成整首歌曲
    }

    /**清空临时修音文件*/
    private void clearTempFiles(){
        if(!this.isSupportCorrect()){
            return;
        }

        if(FileUtils.exists(KtvConstants.MERGED_SONG_FILE)){
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    deleteTempDir();//清空测试生成整首歌曲
                }
            });
        }
        if(FileUtils.hasFile(KtvConstants.PITCH_FILE)
                || FileUtils.hasFile(KtvConstants.TRIM_VOICE_FILE)
                || FileUtils.hasFile(KtvConstants.TRIM_SEGMENT_FILE)){//临时文件存在

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(KtvConstants.PITCH_FILE, 0);
                    FileUtils.deleteFile(KtvConstants.TRIM_VOICE_FILE, 0);
                    FileUtils.deleteFile(KtvConstants.TRIM_SEGMENT_FILE, 0);
                }
            });

        }
    }

    //点击保存，更新修音文件
    public void commitTrimming(){
        // Needs a feature path. It marks dirty so onDestroy keeps the feature files, then moves
        // the latest merged file to the saved path.
        if(trimmingInfo == null){
            return;
        }
        if(StringUtils.isEmpty(trimmingInfo.getFeaturePath())){//没有特征文件
            return;
        }
        dirty = true;
        deleteTrimmingFile();
        updateTrimmingFile();
    }

    //将实时合成的文件拷贝到保存路径
    private void updateTrimmingFile(){
        if(FileUtils.exists(KtvConstants.MERGED_SONG_FILE)
                && !StringUtils.isEmpty(trimmingInfo.getSavedPath())){
            if(FileUtils.exists(trimmingInfo.getSavedPath())){//之前复制成功，想再次复制一下修音成功的新文件
                FileUtils.deleteFile(trimmingInfo.getSavedPath(), 0);
            }

            if(!FileUtils.moveFile(KtvConstants.MERGED_SONG_FILE, trimmingInfo.getSavedPath())){
                FileUtils.copyFile(KtvConstants.MERGED_SONG_FILE, trimmingInfo.getSavedPath());
            }

        }
    }

    //刷新页面接口
    interface TrimRefreshCallback {
        /**
         * Called after each state change so the page can redraw.
         */
        void onRefresh();
    }

    /**
     * Mode 0 is passed through to FileUtils.deleteFile.
     */
    public static void deleteFeatureFiles(String featureFile){
        deleteFeatureFilesWithMode(featureFile, 0);
    }

    /**
     * Deletes the three files path_1 to path_3 in the background; an empty path does nothing.
     */
    public static void deleteFeatureFilesWithMode(final String featureFile, final int mode){
        if(LogUtils.isLogEnabled()){
            LogUtils.debug("OneToneCorrectionDelegate", "deleteFeatureFile");
        }
        if(StringUtils.isEmpty(featureFile)){
            return;
        }

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for(int i = 1; i <= 3; i++){
                    FileUtils.deleteFile(featureFile + "_" + i, mode);
                }
            }
        });
    }

    /**
     * Merge progress is not shown, in the same way as trim progress.
     */
    @Override
    public void onMergeProgress(int progress) {
    }

    /**特征文件下载监听*/
    private class FeatureDownloadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || songInfo == null || songInfo.getFeatureHash() == null){
                return;
            }
            String action = intent.getAction();
            String featureFileHash = intent.getStringExtra("featureDownloadFileHash");

            LogUtils.debug("OneToneCorrectionDelegate", "featureFileHash:" + featureFileHash);

            if(TextUtils.equals(action, "com.zaltatro.ktv.action.feature_file_download")){
                if (songInfo.getFeatureHash().equals(featureFileHash)) {
                    int downloadState = intent.getIntExtra("featureDownloadState", 0);


                    int errorCode = intent.getIntExtra("featureDownloadError", 0);
                    LogUtils.debug("OneToneCorrectionDelegate", "isSuc:" + downloadState);
                    // Download state 0 refreshes the song status and fails with code 100. Any
                    // other state goes on to correction.
                    if(downloadState == 0){//特征文件下载失败，做个统计
                        fetchSongStatus();
                        ApmReporter2.getInstance().addParam(ApmDataEnum.TRIM_CORRECTION, "para1", (localSong != null ? "local" : "first") + "&" + errorCode + "&" + songInfo.getFeatureHash() + "&" + songInfo.getHashKey());
                        onTrimFailed(100);
                    }else{
                        requestCorrection();
                    }
                }
            }
        }
    }

    /**
     * Does nothing if already registered, so repeated downloads do not stack receivers.
     */
    private void registerDownloadReceiver(){
        if(featureReceiver != null){
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ktv.action.feature_file_download");
        featureReceiver = new FeatureDownloadReceiver();
        BroadcastHelper.registerReceiver(featureReceiver, intentFilter);
    }

    /**
     * Clears the field so a later registerDownloadReceiver can register a new instance.
     */
    private void unregisterDownloadReceiver(){
        if(featureReceiver != null){
            BroadcastHelper.unregisterReceiver(featureReceiver);
            featureReceiver = null;
        }
    }
}
