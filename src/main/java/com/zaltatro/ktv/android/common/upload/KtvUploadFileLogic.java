/*
 * Turns one recording into an uploadable file and then uploads it in resumable blocks. The work
 * runs on a dedicated HandlerThread, and messages 100–103 drive it: start progress polling,
 * conversion finished, conversion failed, poll conversion position. startConvert caches its
 * arguments, probes the source and hands it to RecordFileTransform, whose listener posts those
 * messages. On success startUpload gets an upload address, asks the server for its offset and
 * sends blocks recursively, sizing them from measured block time and switching the address type on
 * failures. uploadState, cancelled, blockSize and progress fields are shared by the handler, the
 * broadcast receiver and cancelUpload, and every outcome goes to the UploadListener that
 * setListener must install first.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.UploadFileProtocol;
import com.zaltatro.ktv.android.protocol.kugou.UploadPathProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.android.share.ShareHelper3;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.service.KtvConvertService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.log.KtvFileLog;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * KTV上传音频的逻辑处理类 该类中需要处理合成阶段的上传，也需要处理上传文件阶段的上传
 */
public class KtvUploadFileLogic {
    /**
     * Recreated by uploadFile for each file; doUploadFile and doUpload only create one lazily when
     * it is still null.
     */
    private UploadFileProtocol uploader;
    private Context context;
    private Handler handler;
    private static final String TAG = "KtvUploadFileLogic";
    /**
     * mCurrentFilePath is the file whose bytes are read for each block; uploadFile sets it, so it
     * moves from the song file to the voice file between the two uploads.
     */
    private String mSourceFilePath = "", mCurrentFilePath = "",
            mConvertFilePath = "";
    private RecordFileTransform converter;
    private String mVoiceFilePath = "";
    /**
     * Set by requestUploadPath; toggleUrlType changes it in place on failures, so later blocks
     * keep using the switched address, and doUpload stops when it is null.
     */
    private GetUploadPathEntity uploadPathEntity = null;
    private UploadFileInfo songFile, voiceFile;
    /**
     * Set by cancelUpload while uploading; it is only checked at the start of requestUploadPath,
     * doUploadFile and doUpload, so a block already in flight still finishes, and the step that
     * sees it clears it and calls onStop.
     */
    private boolean cancelled = false;
    /**
     * Values used here: 0 idle, 1 converting, 2 uploading the song file, 3 uploading the voice
     * file, 4 converted in convert-only mode and waiting for the upload broadcast.
     */
    private int uploadState = 0;

    /**
     * Last percentage sent to the listener; updateUploadProgress only lets it grow, so a smaller
     * value is dropped.
     */
    private int uploadProgress = 0;
    private int uploadMode; // 上传模式，1 表示只转换不上传
    /**
     * Values 3 and 4 make isSingleFileUpload true, so only the converted song file is sent.
     */
    private int fileType;
    private boolean isKtvOpus = true;// 是否为KTV录制的作品文件
    /**
     * lastUploadTimeMs is taken when a type-0 file starts sending blocks and finishUpload measures
     * average speed from it; totalFileSize is the song size, or song plus voice for two-file
     * uploads.
     */
    private long lastUploadTimeMs = 0, totalFileSize;
    /**
     * Server offset from the first upload query; finishUpload subtracts it so bytes already on the
     * server are not counted in the speed statistic.
     */
    private long uploadOffset = 0;

    /**
     * errorCount counts handleUploadError calls for the current file and the failure becomes final
     * above 3; uploadFailCount counts failed block sends, each resent with a toggled address type,
     * and a fourth failure ends the upload.
     */
    private int errorCount = 0, uploadFailCount = 0;
    private UploadListener listener;
    /**
     * In convert-only mode, message 103 stores the absolute position and percentage here so a
     * later upload maps only the conversion still left onto progress.
     */
    private long currentConvertPosition;
    private int convertProgressBase = 70;// 转码进行中的进度上限（转码随着进度的推近，上传进度的下限）
    private int currentConvertPer;
    /**
     * The two times are in seconds and calcNextBlockSize multiplies them by 1000 before comparing
     * with millisecond block durations; blockSize is changed by retryUpload and calcNextBlockSize.
     */
    private int maxBlockTimeSec = 1000, minBlockTimeSec = 0,
            blockSize = 1024 * 512;// 分片上传的块大小
    /**
     * Filled by the receiver on reconnect and consumed by the next doUploadFile or
     * calcNextBlockSize, which adopt it and reset it to 0.
     */
    private int pendingBlockSize = 0;
    /**
     * Arguments of the last startConvert; message 102 clears it after one retry, so a bad
     * conversion is retried at most once per startConvert.
     */
    private ConvertRetryParams retryParams;
    /**
     * Compared with NetworkUtils2.getNetworkLevel in needsReconvert; when it is lower, the device
     * check is skipped.
     */
    private int startThreshold;
    /**
     * Duration in ms and integer bytes per ms of the last full-size block; lastBlockSize is the
     * length of the block most recently handed to doUpload.
     */
    private int lastBlockUploadTime = 0, blockUploadSpeed = 0, lastBlockSize = 0;// 块上传时间、速度、上次刚完成块上传的大小

    /**
     * True once onDone fires; message 101 reports it to APM as "1", otherwise "2".
     */
    private boolean convertStarted = false;
    /**
     * Becomes true only when the song file finishes in two-file mode; startUpload sends the voice
     * file only then, and an error in state 2 clears it.
     */
    private boolean mUseVoiceFile = false;

    /**
     * Registers the receiver for the upload trigger and connectivity actions, and starts the
     * thread on which conversion results and all blocking upload calls run.
     */
    public KtvUploadFileLogic(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.user_opus_upload");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.zaltatro.android.action.net_mode_changed");
        BroadcastHelper.registerReceiver(netChangeReceiver, filter);

        HandlerThread handlerThread = new HandlerThread("ktvOpusUploadHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Messages 100 and 103 come from the conversion listener and the progress timer;
                // 101 comes from a good conversion or the upload broadcast; 102 comes from
                // conversion failures.
                switch (msg.what) {
                    case 100:
                        startProgressTimer();
                        break;
                    case 101: // 转码完成
                        stopProgressTimer();

                        // Convert-only mode parks in state 4; the user_opus_upload broadcast later
                        // re-posts 101 after changing uploadMode, which continues below.
                        if (uploadMode == 1) {
                            setUploadState(4);
                            KtvLog.info(TAG, "mUploadMode == 1 只转换操作 转换成功");
                            break;
                        }
                        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_UPLOAD, "para", convertStarted ? "1" : "2");
                        // Sets where upload progress starts. With no convert-only phase
                        // currentConvertPer is 0 and the base is 70. If 40% was converted in
                        // convert-only mode, the base is (100-40)*70/100 = 42. From state 4 or
                        // 100% converted the base is 0, so the upload spans the whole bar.
                        if (currentConvertPer != 100
                                && getUploadState() != 4)
                            convertProgressBase = (100 - currentConvertPer) * 70 / 100;
                        else
                            convertProgressBase = 0;
                        updateUploadProgress(convertProgressBase);
                        KtvLog.info(TAG, "转换成功，开始上传  新合成占比newConvertPer："
                                + convertProgressBase);
                        // startUpload runs on this handler thread and blocks it until both files
                        // finish or fail.
                        startUpload();
                        break;
                    case 103: // 获取合成进度
                        long totalPosition = KtvConvertService.getDurationMs();
                        long currentPosition = KtvConvertService.getPositionMs();
                        KtvLog.info(TAG, "getConvertPositionMs total:" + totalPosition
                                + " ,position:" + currentPosition);
                        // A non-positive duration means the service has no length yet, so nothing
                        // is reported for this tick.
                        if (totalPosition > 0) {
                            if (uploadMode == 0) {
                                // Maps the conversion still left onto progress. With nothing
                                // stored and duration 200000, position 100000 gives
                                // 100000*70/200000 = 35. With 40% already stored, the share is 42,
                                // split over the rest of the duration.
                                int per = currentConvertPer == 100 ? 0 : (int) ((currentPosition - currentConvertPosition)
                                        * ((100 - currentConvertPer) * 70 / 100) / (totalPosition - currentConvertPosition));
                                KtvLog.info(TAG, "getConvertPositionMs per:" + per);
                                updateUploadProgress(per);
                            } else {
                                // Convert-only mode only records position; nothing reaches the
                                // listener until the upload is requested.
                                currentConvertPosition = currentPosition;
                                currentConvertPer = (int) (100 * currentConvertPosition / totalPosition);
                                KtvLog.info(TAG,
                                        "getConvertPositionMs mCurrentConvertPosition:"
                                                + currentConvertPosition
                                                + " ,mCurrentConvertPer:"
                                                + currentConvertPer);
                            }
                        }
                        // Polling ends once the reported position equals the duration; otherwise
                        // it stops at message 101 or 102.
                        if (totalPosition == currentPosition)
                            stopProgressTimer();
                        break;
                    case 102: // 转码失败 取消上传
                        stopProgressTimer();
                        deleteTempFiles();
                        setUploadState(0);
                        KtvLog.error(TAG, "上传失败:作品合成失败");
                        String errMsg = "作品上传失败，请重试一次吧";
                        // arg1 1 means the converted file was too small or failed its probe; with
                        // cached parameters this starts conversion again instead of reporting.
                        if (msg.arg1 == 1 && retryParams != null) {
                            retryStartConvert(retryParams);
                            retryParams = null;
                            break;
                        }

                        // arg2 here is the probe result: non-zero reports APM code 9, zero reports
                        // 100. arg1 2 marks a failed device check on the source (arg2 1) or on the
                        // converted file (arg2 2).
                        if (msg.arg1 == 1) {
                            if (msg.arg2 != 0) {
                                ApmReporter.reportError(ApmDataEnum.KTV_UPLOAD, "01", 9, false);
                            } else {
                                ApmReporter.reportError(ApmDataEnum.KTV_UPLOAD, "01", 100, false);
                            }
                        } else if (msg.arg1 == 2) {
                            if (msg.arg2 == 1) {
                                ApmReporter2.getInstance().start(ApmDataEnum.KTV_CONVERT, -2);
                                ApmReporter.reportFileError(ApmDataEnum.KTV_CONVERT, "01", 3, true);
                                ApmReporter.reportFileError(ApmDataEnum.KTV_UPLOAD, "01", 3, false);
                            } else if (msg.arg2 == 2) {
                                ApmReporter.reportFileError(ApmDataEnum.KTV_UPLOAD, "01", 4, false);
                            }
                            errMsg = "作品上传失败";
                        }
                        // Also reached by the listener's onError, which posts 102 with arg1 0 and
                        // so gets the generic message and no retry.
                        listener.onError(errMsg, ProtocolError.NETWORK_ERROR);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void startUpload() {
        // Restarts the upload APM timer; the file sizes are read once here into totalFileSize,
        // which all byte-based progress divides by.
        ApmReporter2.getInstance().restart(ApmDataEnum.KTV_UPLOAD, -2);
        songFile = createUploadFile(mConvertFilePath);
        voiceFile = createUploadFile(mVoiceFilePath);
        // 文件总大小
        totalFileSize = computeTotalSize();

        // Single-file uploads send only the converted song file and finish in doUploadFile or
        // doUpload.
        if (isSingleFileUpload()) {
            setUploadState(2);
            uploadFile(songFile);
        } else {
            // 合成的作品分两部分上传，先上传歌曲文件，再上传声音文件
            setUploadState(2);
            // uploadFile returns only after the song upload ends, so mUseVoiceFile already shows
            // whether it completed.
            uploadFile(songFile);
            if (mUseVoiceFile && voiceFile != null) {
                setUploadState(3);
                uploadFile(voiceFile);
            }
        }
    }

    /**
     * The upload action switches a convert-only session into uploading, and the connectivity
     * action refreshes the block size for sessions that are not idle.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.ktv.action.user_opus_upload".equals(intent.getAction())) {
                if (DebugLog.enabled)
                    DebugLog.log(TAG, "receiver com.zaltatro.ktv.action.user_opus_upload");
                // The new mode is also copied into the cached retry arguments, so a retried
                // conversion follows the user's latest choice.
                uploadMode = intent.getIntExtra("UPLOAD_MODE", 0);
                if (retryParams != null) {
                    retryParams.uploadMode = uploadMode;
                }
                // Only a finished convert-only session is restarted here; during conversion the
                // new uploadMode is read when message 101 arrives.
                if (getUploadState() == 4) {// 如果当前转码完成，则开启上传流程
                    ApmReporter2.getInstance().start(ApmDataEnum.KTV_UPLOAD, -2);
                    ApmReporter2.getInstance().end(ApmDataEnum.KTV_UPLOAD, -2);
                    handler.sendEmptyMessage(101);
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetworkUtils.isConnected(context)) {
                    // The block size is only stored as pending; the next query or block size
                    // calculation adopts it, overriding adaptive sizing.
                    if (getUploadState() != 0) {
                        KtvLog.info(TAG, "网络连接");
                        // 网络恢复时重新获取分片大小，在上传时使用
                        pendingBlockSize = UploadConfig.getBlockSize(KtvUploadFileLogic.this.context);
                    }
                } else {
                    KtvLog.info(TAG, "网络断开");
                }
            }
        }
    };

    /**
     * Clears per-session fields and reloads the block settings. uploadState and retryParams are
     * left alone, and progress is zeroed only when the argument is false.
     */
    private void resetState(boolean needResetProgress) {
        mSourceFilePath = "";
        mCurrentFilePath = "";
        mConvertFilePath = "";
        uploadPathEntity = null;
        songFile = null;
        cancelled = false;
        errorCount = 0;
        uploadFailCount = 0;
        mVoiceFilePath = "";
        voiceFile = null;
        fileType = 0;
        isKtvOpus = true;
        totalFileSize = 0;
        mUseVoiceFile = false;
        currentConvertPosition = 0;
        currentConvertPer = 0;
        lastBlockSize = 0;
        blockUploadSpeed = 0;
        convertStarted = false;
        loadUploadConfig();
        // startConvert passes false and restarts progress from 0; retryStartConvert passes true so
        // the bar does not jump back.
        if (!needResetProgress)
            uploadProgress = 0;
    }

    // 获取当前的分片上传配置参数
    private void loadUploadConfig() {
        // Block settings come from UploadConfig on every reset, discarding any size the last
        // session adapted.
        maxBlockTimeSec = UploadConfig.getMaxBlockTimeSec();
        minBlockTimeSec = UploadConfig.getMinBlockTimeSec();
        blockSize = UploadConfig.getBlockSize(context);
    }

    /**
     * Entry point for a new recording: state 1 first, then the cached arguments, then a reset that
     * keeps retryParams, then the conversion.
     */
    void startConvert(String filePath, int songOffset, int videoId, int score, int isKtvSong,
            float scoreThreshold, float recordThreshold, int currentRoundAudioId,
            int isChallengeRecord, int fileType, int bitRate, RecordParam recordParam,
            int[] vipGiftIds, int uploadMode, int startThreshold) {
        KtvLog.info(TAG, "startConvert:" + filePath);
        setUploadState(1);
        // 缓存上传参数，重试时使用
        retryParams = new ConvertRetryParams(filePath, songOffset, videoId, score, isKtvSong,
                scoreThreshold, recordThreshold, currentRoundAudioId, isChallengeRecord, fileType,
                bitRate, recordParam, vipGiftIds, uploadMode, startThreshold);
        // The reset follows the caching because resetState does not touch retryParams.
        resetState(false);
        doConvert(filePath, songOffset, videoId, score, isKtvSong, scoreThreshold, recordThreshold,
                currentRoundAudioId, isChallengeRecord, fileType, bitRate, recordParam, vipGiftIds, uploadMode, startThreshold);
    }

    private void doConvert(String filePath, int songOffset, int videoId, int score, int isKtvSong,
            float scoreThreshold, float recordThreshold, int currentRoundAudioId,
            int isChallengeRecord, int fileType, int bitRate, RecordParam recordParam,
            int[] vipGiftIds, int uploadMode, int startThreshold) {
        // Shared by first attempts and retries; source fields are set before probing because
        // needsReconvert and deleteTempFiles read them.
        mSourceFilePath = filePath;
        this.uploadMode = uploadMode;
        this.fileType = fileType;
        KtvFileMediaProbeEntity entity = KtvServiceUtil.isKtvOpusFile(mSourceFilePath);
        // A file the probe cannot read counts as not recorded here, which makes isSingleFileUpload
        // true.
        isKtvOpus = entity != null && entity.isKtvOpus();
        this.startThreshold = startThreshold;
        int[] reasons = null;
        if (entity != null) {
            reasons = entity.getFileParseData();
        }
        // The first parse value is the probe result; only when it is 0 is the device check
        // applied.
        int transinfo = reasons != null && reasons.length > 0 ? reasons[0] : 0;
        // A failed device check posts 102 with arg1 2, arg2 1, so the failure is reported without
        // a retry.
        if (transinfo == 0 && needsReconvert(entity)) {
            Message msg = Message.obtain();
            msg.what = 102;
            msg.arg1 = 2;
            msg.arg2 = 1;
            handler.sendMessage(msg);
            return;
        }

        // Conversion results come back through convertListener as messages to the handler thread.
        converter = new RecordFileTransform();
        converter.transformFile(mSourceFilePath, songOffset, videoId, score, isKtvSong, scoreThreshold,
                recordThreshold, currentRoundAudioId, isChallengeRecord, fileType, bitRate,
                recordParam, convertListener, vipGiftIds);
    }

    /**
     * Re-runs doConvert with the cached arguments; retryParams is not rebuilt, so a second failure
     * is reported.
     */
    private void retryStartConvert(ConvertRetryParams params) {
        KtvLog.info(TAG, "retryStartConvert:" + params.filePath);
        setUploadState(1);
        resetState(true);
        ApmReporter2.getInstance().start(ApmDataEnum.KTV_UPLOAD, -2);
        doConvert(params.filePath, params.songOffset, params.videoId, params.score, params.isKtvSong,
                params.scoreThreshold, params.recordThreshold, params.currentRoundAudioId,
                params.isChallengeRecord, params.fileType, params.bitRate, params.recordParam,
                params.vipGiftIds, params.uploadMode, params.startThreshold);
    }

    // 文件的IMEI与当前设备不一致时，合成结果无效
    private boolean needsReconvert(KtvFileMediaProbeEntity entity) {
        // Network level above startThreshold skips the check. Otherwise it fails when the stored
        // and current IMEI differ and at least one is known, unless the file value is "noCheck".
        // Current "0" or empty counts as unknown: "123"/"123" passes, "123"/"456" fails,
        // unknown/"456" fails, both unknown passes.
        if (startThreshold < NetworkUtils2.getNetworkLevel(context))
            return false;

        String fileImei = entity != null ? entity.getImei() : "";
        String currentIMEI = DisplayUtils.getImei(context);
        return (TextUtils.isEmpty(currentIMEI) || "0".equals(currentIMEI)
                || TextUtils.isEmpty(fileImei) || !currentIMEI.equals(fileImei))
                && (!TextUtils.isEmpty(currentIMEI) && !"0".equals(currentIMEI) || !TextUtils
                        .isEmpty(fileImei)) && (fileImei == null || !fileImei.equals("noCheck"));
    }

    // 上传进度，分为转换进度和上传进度，因为转换完成后切换进度，会存在进度差，此处进度只增不减
    private void updateUploadProgress(int progress) {
        // The listener is dereferenced without a null check, so setListener must come before any
        // conversion.
        if (DebugLog.enabled)
            DebugLog.log(TAG, "uploadFileChangeProgress curProgress: " + progress);
        // 进度只增不减
        if (progress > uploadProgress) {
            // With a measured full-block speed the third argument is lastBlockSize /
            // blockUploadSpeed, e.g. 524288 / 262 = 2001. Before any measurement in state 2 it is
            // UploadConfig's default, and otherwise 100.
            int speed = 100;
            if (blockUploadSpeed > 0 && lastBlockSize > 0)
                speed = lastBlockSize / blockUploadSpeed;
            else if (blockUploadSpeed == 0
                    && getUploadState() == 2) {
                speed = UploadConfig.getDefaultSpeed(context);
            }

            listener.onProgress(totalFileSize, progress, speed);
            uploadProgress = progress;
        }
    }

    /**
     * Replaces any running timer so two pollers never post 103 together.
     */
    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(103);
            }
        };
        // The first poll is one second after conversion starts, then one per second, each only
        // posting 103 to the handler.
        progressTimer.schedule(progressTimerTask, 1000, 1000);
    }

    /**
     * Safe to call repeatedly; the task, the timer and the reference are each dropped only if
     * present.
     */
    private void stopProgressTimer() {
        if (progressTimerTask != null)
            progressTimerTask.cancel();

        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Starts one file's upload. File type 1 stores its path in savedImageName and shows no
     * progress; others store it in savedImagePath and show one point above the base at once.
     */
    private void uploadFile(UploadFileInfo file) {
        KtvLog.info(TAG, "uploadFile:" + file.getFilePath());
        if (file.getFileType() == 1)
            ShareHelper3.savedImageName = file.getFilePath();
        else {
            ShareHelper3.savedImagePath = file.getFilePath();
            // 开始上传时立即显示进度
            updateUploadProgress(convertProgressBase + 1);
        }

        uploader = new UploadFileProtocol(context);

        // Retry counters restart for each file, so the voice file gets its own budget.
        errorCount = 0;
        uploadFailCount = 0;
        mCurrentFilePath = file.getFilePath();

        // 开始上传文件
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // Setting errorCount to 3 makes handleUploadError's increment reach 4, so these
            // network checks fail at once without a retry.
            errorCount = 3;
            failUpload(context.getString(2131822666), ProtocolError.NETWORK_ERROR, "no network");
        } else if (!EnvironmentHelper.isOnline()) {
            errorCount = 3;
            failUpload("", ProtocolError.NETWORK_OFFLINE, "offline");
        } else if (DisplayUtils.shouldShowFlowTips(context)) {
            errorCount = 3;
            failUpload("", ProtocolError.NETWORK_OFFLINE, "online show flow tips");
        } else {
            requestUploadPath();
        }
    }

    /**
     * First stage for the current file: cancellation check, address lookup, size check, then the
     * offset query in doUploadFile.
     */
    private void requestUploadPath() {
        if (DebugLog.enabled)
            DebugLog.log(TAG, "start trckerktv");
        // 第一步，请求上传地址
        UploadPathProtocol upathprotocol = null;
        // This is also the retry path, reached again from retryUpload after a block size
        // reduction.
        GetUploadPathEntity entity = null;
        if (DebugLog.enabled)
            DebugLog.log(TAG, "getUploadPath exit:" + cancelled);
        if (cancelled) {
            cancelled = false;
            listener.onStop();
        } else {
            KtvUploadManager.getInstance(context).setUploadSource(2);
            upathprotocol = new UploadPathProtocol(context);
            // The address is requested with the song file's MD5 for both the song and the voice
            // upload.
            entity = upathprotocol.getUploadPath(songFile.getFileMd5(), AccountManager.getUserId());

            // A missing or non-1 reply falls back to GetUploadPathEntity.getUploadPathEntity();
            // only when that is also null does the error path start.
            if (entity == null || entity.status != 1) {
                entity = GetUploadPathEntity.getUploadPathEntity();
                if (entity == null) {
                    // Retryable, so up to three more attempts call back into this method through
                    // retryUpload.
                    handleUploadError("", ProtocolError.SERVER_ERROR, 211000032, true, "");
                    return;
                }
            }

            uploadPathEntity = entity;
            // A non-positive limit from the server is replaced by a fixed default, so the size
            // checks below always compare against a positive value.
            if (uploadPathEntity.getMaxFileSize() <= 0) {
                uploadPathEntity.setMaxFileSize(0x1e00000);
            }

            // State 3 picks the voice file, any other state the song file; a file over the limit
            // fails at once with no retry.
            if (getUploadState() == 3) {
                if (voiceFile != null && voiceFile.getFileLength() <= uploadPathEntity.getMaxFileSize()) {
                    doUploadFile(uploadPathEntity.getRealUrl(), voiceFile);
                } else {
                    errorCount = 3;
                    failUpload(context.getString(2131822627),
                            ProtocolError.FILE_TOO_LARGE, "voiceFileSize too large");
                }
            } else {
                if (songFile != null && songFile.getFileLength() <= uploadPathEntity.getMaxFileSize()) {
                    doUploadFile(uploadPathEntity.getRealUrl(), songFile);
                } else {
                    errorCount = 3;
                    failUpload(context.getString(2131822627),
                            ProtocolError.FILE_TOO_LARGE, "songFileSize too large");
                }
            }
        }
    }

    private UploadFileInfo createUploadFile(String filePath) {
        return new UploadFileInfo(filePath);
    }

    /**
     * Final failure clears mUseVoiceFile in state 2 so startUpload skips the voice file, reports,
     * returns to idle and notifies the listener; otherwise it retries.
     */
    private void handleUploadError(String errMsg, ProtocolError err, int errReportCode,
            boolean needRetry, String clientMsg) {
        errorCount++;
        // needRetry false ends at once; otherwise the fourth call for the same file is final.
        if (errorCount > 3 || !needRetry) {
            if (getUploadState() == 2)
                mUseVoiceFile = false;
            reportUploadError(errMsg, errReportCode, err, clientMsg);
            setUploadState(0);
            listener.onError(errMsg, err);
        } else {
            // The retry runs synchronously inside the failing call, so each retry adds stack
            // frames until the file succeeds or fails.
            retryUpload();
        }
    }

    /**
     * Fixed report code -1 makes reportUploadError skip APM and file logging.
     */
    private void failUpload(String errMsg, ProtocolError err, String clientMsg) {
        handleUploadError(errMsg, err, -1, true, clientMsg);
    }

    // 失败重传时，减小分片大小
    private void retryUpload() {
        // Only an active upload (state 2 or 3) is retried, so a cancel that set state 0 ends the
        // retry chain.
        KtvLog.info(TAG, "tryUploadFile: " + errorCount);
        if (getUploadState() == 2
                || getUploadState() == 3) {
            // Sizes above 2 MiB drop by 1 MiB, e.g. 4 MiB to 3 MiB. Smaller sizes halve with a 256
            // KiB floor, e.g. 1 MiB to 512 KiB and 384 KiB to 256 KiB.
            if (blockSize > 1024 * 1024 * 2) {
                blockSize -= 1024 * 1024;
            } else {
                blockSize = blockSize / 2 > 1024 * 256 ? blockSize / 2 : 1024 * 256;
            }
            requestUploadPath();
        }
    }

    /**
     * Always counts a failed upload; only a real report code (not -1) is split into APM fields and
     * written to the file log.
     */
    private void reportUploadError(String errMsg, int errReportCode, ProtocolError err,
            String clientMsg) {
        KtvStatistics.onEventValue(context, "ktv_upload_workds", "0");
        if (err == ProtocolError.NETWORK_ERROR) {
        } else if (err == ProtocolError.NETWORK_OFFLINE) {
        } else {
        }

        // The decimal code's first digit is the URL type, the second the action and the rest the
        // number.
        if (errReportCode != -1) {
            try {
                String tmpCode = "" + errReportCode;
                // Examples: 3413 gives urlType "03", action "4", code 13, sent to reportError.
                // 211000032 gives "02", action "1", code 1000032, sent to reportRequestError.
                String type = tmpCode.substring(0, 1);
                String action = tmpCode.substring(1, 2);
                int code = FileSizeFormat.parseInt(tmpCode.substring(2), 10);
                String urlType = "0" + type;

                // The voice file's uploads report under separate types: "03" becomes "06" and "04"
                // becomes "07".
                if (getUploadState() == 3) {
                    if (urlType.equals("03"))
                        urlType = "06";
                    else if (urlType.equals("04"))
                        urlType = "07";
                }

                if ("1".equals(action)) {
                    ApmReporter.reportRequestError(ApmDataEnum.KTV_UPLOAD, urlType, code, false);
                } else if ("2".equals(action)) {
                    ApmReporter.reportResponseError(ApmDataEnum.KTV_UPLOAD, urlType, code, false);
                } else if ("3".equals(action)) {
                    ApmReporter.reportParseError(ApmDataEnum.KTV_UPLOAD, urlType, code, false);
                } else if ("4".equals(action)) {
                    ApmReporter.reportError(ApmDataEnum.KTV_UPLOAD, urlType, code, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The appended code and the current upload URL (empty without an address) go to the
            // file log.
            clientMsg = clientMsg + " " + errReportCode;
            String uploadUrl = uploadPathEntity != null ? uploadPathEntity.getRealUrl() : "";
            KtvFileLog.write(context, 103, 0, clientMsg, uploadUrl);
        }
    }

    // upload file
    private void doUploadFile(String realUploadUrl, UploadFileInfo file) {
        // Second stage: asks the server how much of the file it holds, then finishes, resumes from
        // its offset or fails.
        KtvLog.info("KtvUploadFileLogic", "queryRemoteUploadInfo exit:" + cancelled);
        // A null file is handled like a cancel.
        if (cancelled || file == null) {
            cancelled = false;
            listener.onStop();
            return;
        }
        KtvUploadManager.getInstance(context).setUploadSource(3);
        UploadFileEntity uploadFileEntity;
        if (uploader == null)
            uploader = new UploadFileProtocol(context);

        uploadFileEntity = uploader.queryUploadInfo(realUploadUrl, file.getFileMd5(), file.getFileLength());
        // Only status 1 with a usable offset/size pair goes on; anything else either switches the
        // address type or is an error.
        if (uploadFileEntity != null && uploadFileEntity.status == 1) {// 第二步：文件上传具体信息
            KtvLog.info(TAG, "upload queryUploadInfo:" + uploadFileEntity.status);
            // Offset -1 with size 0 means the server already has the whole file. Voice or single
            // files finish; a two-file song only marks the voice file as due and returns to
            // startUpload.
            if (uploadFileEntity.offset == -1 && uploadFileEntity.size == 0) {
                if (file.getFileType() == 1 || isSingleFileUpload()) {
                    finishUpload();
                } else {
                    mUseVoiceFile = true;
                    updateUploadProgressBytes(file.getFileLength());
                }
            } else if (uploadFileEntity.offset >= 0 && uploadFileEntity.size > 0) {
                if (file.getFileType() == 0) {
                    lastUploadTimeMs = System.currentTimeMillis();
                }
                // The reported offset becomes the start of the first block, so an interrupted
                // upload resumes where the server stopped.
                uploadOffset = uploadFileEntity.offset;

                // 合成阶段网络发生变化时，使用新的初始分片大小
                if (pendingBlockSize > 0) {
                    // A size saved on reconnect during conversion replaces the configured size for
                    // the first block.
                    KtvLog.info(TAG, "合成阶段网络发生了变化 重置初始分片大小值"
                            + "mCurConfigBlockSize:" + pendingBlockSize);
                    blockSize = pendingBlockSize;
                    pendingBlockSize = 0;
                }
                // A file smaller than one block is sent whole.
                long curBlockSize = file.getFileLength() < blockSize ? file.getFileLength() : blockSize;
                // Offsets and lengths are cast to int for readBytes.
                byte[] buf = FileUtils.readBytes(mCurrentFilePath, (int) uploadFileEntity.offset, (int) curBlockSize);
                doUpload(uploadFileEntity.offset, buf, curBlockSize, file);
            } else {
                String tempMsg = uploadFileEntity.clientErrorMsg + " offset:" + uploadFileEntity.offset + " size:" + uploadFileEntity.size;
                handleUploadError("数据传输错误", ProtocolError.SERVER_ERROR, 3413, true, tempMsg);
            }
        } else {
            // The query is repeated with a toggled address type while getUrlType() is not 4 and
            // the file still exists; the recursion stops only when one of those changes or the
            // query succeeds.
            if (uploadPathEntity != null
                    && uploadPathEntity.getUrlType() != 4
                    && FileUtils
                    .exists(file.getFilePath())) {// 查询失败时切换上传地址类型后重试
                uploadPathEntity.toggleUrlType();
                doUploadFile(uploadPathEntity.getRealUrl(), file);
            } else {
                // A null reply reports code 311000032; a missing file is reported as a network
                // error, an existing one as a server error.
                String errMsg = uploadFileEntity == null ? "" : uploadFileEntity.error;
                int errReportCode = uploadFileEntity == null ? 311000032
                        : uploadFileEntity.errorCode;
                String tempMsg = uploadFileEntity == null ? "fileInfo is null" : uploadFileEntity.clientErrorMsg
                        + " status:" + uploadFileEntity.status + " error:" + errMsg;
                handleUploadError(errMsg,
                        FileUtils.exists(file.getFilePath()) ? ProtocolError.SERVER_ERROR
                                : ProtocolError.NETWORK_ERROR, errReportCode, true,
                        tempMsg);
            }
        }
    }

    // upload file block
    private void doUpload(long byteOffset, byte[] buffer, long bufferLength, UploadFileInfo fileInfo) {
        // Third stage: sends one block, then recurses for the next block from the offset the
        // server returns.
        KtvLog.info(TAG, "upload doUpload:" + byteOffset);
        // Recorded before sending so progress speed uses the size of the block in flight.
        lastBlockSize = (int) bufferLength;
        // The cancel check comes before any byte is sent.
        if (uploadPathEntity == null || cancelled) {
            KtvLog.info(TAG, "doUpload exit:" + cancelled);
            listener.onStop();
            cancelled = false;
            return;
        }
        KtvUploadManager.getInstance(context).setUploadSource(4);
        int userId = AccountManager.getUserId();
        // The server key is the MD5 with ".m4a" whatever the file type.
        String fileKey = fileInfo.getFileMd5() + ".m4a";
        String realUrl = uploadPathEntity.getRealUrl();
        KtvLog.info(TAG, "logId Url:" + realUrl);
        UploadFileEntity uploadFileEntity;
        if (uploader == null)
            uploader = new UploadFileProtocol(context);

        // Progress counts the block as done before it is sent, so the bar runs one block ahead of
        // the server.
        updateUploadProgressBytes(byteOffset + bufferLength);
        ApmReporter2.getInstance().start(ApmDataEnum.KTV_UPLOAD_BLOCK, -2);
        long beginTimeMs = System.currentTimeMillis();
        uploadFileEntity = uploader.uploadFile(realUrl, userId, fileKey,
                fileInfo.getFileMd5(), fileInfo.getFileLength(), byteOffset, buffer, bufferLength);

        // 只统计完整分片的上传时长和速度
        if (blockSize == bufferLength) {
            // Only a block of exactly the current blockSize is timed, so short final blocks do not
            // distort speed or the next block size.
            lastBlockUploadTime = (int) (System.currentTimeMillis() - beginTimeMs);
            if (lastBlockUploadTime > 0)
                blockUploadSpeed = (int) (bufferLength / lastBlockUploadTime);
            KtvLog.info(TAG, "mUploadExpendTime = " + lastBlockUploadTime
                    + ", blockSize:" + bufferLength + ", mBlockUploadSpeed:"
                    + blockUploadSpeed);
        }
        if (uploadFileEntity != null && uploadFileEntity.status == 1) {// 请求数据传输成功
            // The same -1/0 pair as in doUploadFile ends this file; each completed block is
            // reported to APM with its size.
            if (uploadFileEntity.size == 0 && uploadFileEntity.offset == -1) {
                reportBlockUpload((int) bufferLength);
                KtvLog.info(TAG, fileInfo.getFileMd5() + "上传完成, 文件类型为："
                        + fileInfo.getFileType());
                if (fileInfo.getFileType() == 1 || isSingleFileUpload()) {
                    finishUpload();
                } else {
                    mUseVoiceFile = true;
                    updateUploadProgressBytes(fileInfo.getFileLength());
                }
            } else if (uploadFileEntity.offset > 0) {
                // A positive offset means more data is due; the next block is sized from its
                // timing and the bytes left.
                reportBlockUpload((int) bufferLength);
                long curBlockSize = calcNextBlockSize(uploadFileEntity, fileInfo);
                byte[] buf = FileUtils.readBytes(mCurrentFilePath, (int) uploadFileEntity.offset, (int) curBlockSize);
                KtvLog.info(TAG, "handleUploadFileResult offset:"
                        + uploadFileEntity.offset + " fileSize:"
                        + fileInfo.getFileLength());
                doUpload(uploadFileEntity.offset, buf, curBlockSize, fileInfo);
            } else {
                // Status 1 with offset 0, or any other pair, is a retryable data error with code
                // 4413.
                handleUploadError("数据传输错误", ProtocolError.SERVER_ERROR, 4413, true,
                        "offset:" + uploadFileEntity.offset + "size:" + uploadFileEntity.size);
                ApmReporter2.getInstance().setState(ApmDataEnum.KTV_UPLOAD_BLOCK, false);
                ApmReporter2.getInstance().end(ApmDataEnum.KTV_UPLOAD_BLOCK, -2);
            }
        } else {
            ApmReporter2.getInstance().setState(ApmDataEnum.KTV_UPLOAD_BLOCK, false);
            ApmReporter2.getInstance().end(ApmDataEnum.KTV_UPLOAD_BLOCK, -2);
            // 分片上传失败时切换上传地址类型后重试
            uploadFailCount++;
            // Failed sends toggle the address type and resend the same buffer; after the fourth
            // failure the error is final with no retry.
            KtvLog.info(TAG, "uploadFailCount = " + uploadFailCount);
            if (uploadPathEntity == null
                    || uploadFailCount > 3) {
                String errMsg = uploadFileEntity == null ? "" : uploadFileEntity.error;
                int errReportCode = uploadFileEntity == null ? 411000032
                        : uploadFileEntity.errorCode;
                String tempMsg = uploadFileEntity == null ? "uploadFileEntity is null"
                        : uploadFileEntity.clientErrorMsg + " status:" + uploadFileEntity.status + " error:" + errMsg;
                // needRetry false also skips retryUpload's block size reduction.
                handleUploadError(errMsg, ProtocolError.SERVER_ERROR, errReportCode, false, tempMsg);
            } else {
                uploadPathEntity.toggleUrlType();
                doUpload(byteOffset, buffer, bufferLength, fileInfo);
            }
        }
    }

    // 上报APM块上传结果
    private void reportBlockUpload(int blockSize) {
        // Each standard block size gets a bucket 1–6 (256 KiB, 512 KiB, 1, 2, 3, 4 MiB); any other
        // size, such as a short final block, gets 0.
        int para = 0;
        if (blockSize == 1024 * 256) {
            para = 1;
        } else if (blockSize == 1024 * 512) {
            para = 2;
        } else if (blockSize == 1024 * 1024) {
            para = 3;
        } else if (blockSize == 1024 * 1024 * 2) {
            para = 4;
        } else if (blockSize == 1024 * 1024 * 3) {
            para = 5;
        } else if (blockSize == 1024 * 1024 * 4) {
            para = 6;
        }

        KtvLog.info(TAG, "reportAPMBlockUpload para:" + para + ", blockSize:" + blockSize);
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_BLOCK, "para", String.valueOf(para));
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_UPLOAD_BLOCK, "ss", String.valueOf(blockSize));
        ApmReporter2.getInstance().setState(ApmDataEnum.KTV_UPLOAD_BLOCK, true);
        ApmReporter2.getInstance().end(ApmDataEnum.KTV_UPLOAD_BLOCK, -2);
    }

    // 计算下一次上传块的大小
    private long calcNextBlockSize(UploadFileEntity uploadFileEntity, UploadFileInfo uploadFileInfo) {
        // 计算文件未上传大小
        long unUploadFileSize = 0;
        // Bytes left are counted only when the server gave a positive offset; otherwise the tail
        // rule below does not apply.
        if (uploadFileEntity != null && uploadFileEntity.offset > 0
                && uploadFileInfo != null) {
            unUploadFileSize = uploadFileInfo.getFileLength()
                    - uploadFileEntity.offset;
        }

        // 动态调整分片大小
        // 若合成阶段网络发生变化，则重置初始分片大小值
        if (pendingBlockSize > 0) {
            // A pending reconnect size replaces adaptive sizing for this block and clears the
            // pending value.
            KtvLog.info(TAG, "重置初始分片大小值mCurConfigBlockSize:" + pendingBlockSize);
            blockSize = pendingBlockSize;
            pendingBlockSize = 0;
        } else {
            // 上个分片时长超过了最大等待时间 减小分片
            if (lastBlockUploadTime > 0
                    && lastBlockUploadTime > maxBlockTimeSec * 1000) {
                // A block slower than maxBlockTimeSec shrinks like retryUpload does: minus 1 MiB
                // above 2 MiB, otherwise half with a 256 KiB floor.
                if (blockSize > 1024 * 1024 * 2) {
                    blockSize = blockSize - 1024 * 1024;
                } else {
                    blockSize = blockSize / 2 > 1024 * 256 ? blockSize / 2 : 1024 * 256;
                }
            }

            // 上个分片时长少于最小等待时间 增加分片
            if (lastBlockUploadTime > 0
                    && lastBlockUploadTime < minBlockTimeSec * 1000
                    && minBlockTimeSec < maxBlockTimeSec) {
                // A block faster than minBlockTimeSec grows, capped at 4 MiB: plus 1 MiB above 2
                // MiB, otherwise double, e.g. 512 KiB to 1 MiB. This needs minBlockTimeSec below
                // maxBlockTimeSec.
                if (blockSize > 1024 * 1024 * 2) {
                    blockSize = blockSize + 1024 * 1024 > 1024 * 1024 * 4 ? 1024 * 1024 * 4 : blockSize + 1024 * 1024;
                } else {
                    blockSize = blockSize * 2 > 1024 * 1024 * 4 ? 1024 * 1024 * 4 : blockSize * 2;
                }
            }
        }

        // 判断整个文件剩下的文件大小合不合适分成两个块
        long curBlockSize = blockSize;
        // A small tail is merged into one final block: block 1 MiB with 400 KiB left sends 400
        // KiB; a 256 KiB block with 300 KiB left sends 300 KiB. A 512 KiB block with 600 KiB left
        // still sends 512 KiB. blockSize itself is unchanged.
        if (unUploadFileSize > 0
                && (curBlockSize > unUploadFileSize
                        || (curBlockSize > 1024 * 256 && unUploadFileSize < 1024 * 512) || (curBlockSize == 1024 * 256 && unUploadFileSize < 1024 * 256 + 1024 * 128))) {
            curBlockSize = unUploadFileSize;
        }

        KtvLog.info(TAG, "当前动态调整后分片大小dynamicBlockSize:" + blockSize + ", 本次分片最终上传大小getCurBlockSize:" + curBlockSize + ", 文件还未上传大小unUploadFileSize:" + unUploadFileSize + ", 上个完整分片上传时长 mUploadExpendTime:" + lastBlockUploadTime);
        return curBlockSize;
    }

    // 上传完成后，最终的进度处理
    private void finishUpload() {
        // Shows 100%, logs average speed, and notifies the listener.
        updateUploadProgress(100);
        // Speed is bytes per millisecond: 6000000 total, 1000000 already on the server and 10000
        // ms give 500. It is logged only when both values are positive.
        long spendSec = System.currentTimeMillis() - lastUploadTimeMs;
        long totalBytes = totalFileSize - uploadOffset;
        if (totalBytes > 0 && spendSec > 0) {
            long speed = totalBytes / spendSec;
            KtvStatistics.onEventValue(context, "ktv_upload_avgspeed",
                    "" + speed);
        }
        KtvStatistics.onEventValue(context, "ktv_upload_workds", "1");

        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_UPLOAD, "ss", "" + totalBytes);

        // onSuccess reads the voice MD5 and length from voiceFile, which startUpload always
        // creates.
        if (songFile != null)
            listener.onSuccess(songFile.getFileMd5(),
                    voiceFile.getFileMd5(), voiceFile.getFileLength());
        setUploadState(0);
    }

    private void updateUploadProgressBytes(long currentBytes) {
        // Turns a byte position into overall progress above convertProgressBase.
        long contentLength = totalFileSize;
        double curPer;
        // With no known total, the bar goes just above the base rather than dividing by zero.
        if (contentLength < 1) {
            curPer = convertProgressBase + 2;
            if (DebugLog.enabled)
                DebugLog.log(TAG, "uploadFileChangeProgress filesize:"
                        + contentLength);
        } else {
            // In state 3 the song file's bytes are added, so the voice upload continues the bar
            // instead of restarting it.
            if (getUploadState() == 3) {
                long baseBytes = songFile == null ? 0 : songFile.getFileLength();
                currentBytes += baseBytes;// 语音文件上传，需要进度累积
                curPer = (currentBytes) * 100.0 / contentLength;
            } else
                curPer = currentBytes * 100.0 / contentLength;
            if (DebugLog.enabled)
                DebugLog.log(TAG, "uploadFileChangeProgress 纯文件上传进度 per:"
                        + curPer);
            // Scales into the span above the base: base 70, 5000000 of 10000000 bytes gives
            // 50*0.3+70 = 85. Values under base+1 become base+2 so the bar moves once upload
            // starts.
            curPer = curPer * ((100.0 - convertProgressBase) / 100)
                    + convertProgressBase;// 总进度包含转换进度
            if (curPer < convertProgressBase + 1)
                curPer = convertProgressBase + 2;
        }
        updateUploadProgress((int) curPer);
    }

    private long computeTotalSize() {
        long result = 0;
        // Uses the same single-file rule as startUpload, so the total matches the files that are
        // actually sent.
        if (isSingleFileUpload()) {
            if (songFile != null)
                result = songFile.getFileLength();
        } else {
            long songFileSize = songFile == null ? 0 : songFile.getFileLength();
            long voiceFileSize = voiceFile == null ? 0 : voiceFile.getFileLength();
            result = songFileSize + voiceFileSize;
        }
        return result;
    }

    private void deleteTempFiles() {
        // Both temp names come from the source path without its ".m4a" suffix; an exists check
        // comes before each delete.
        String str = trimM4aSuffix(mSourceFilePath) + "_doing.m4a";
        if (FileUtils.exists(str))
            FileUtils.delete(str);
        str = trimM4aSuffix(mSourceFilePath) + "_voice.m4a";
        if (FileUtils.exists(str))
            FileUtils.delete(str);
    }

    void cancelUpload() {
        // During conversion, cancel stops the converter and timer, deletes temp files and notifies
        // at once. During upload it only sets the flag and the next stage notifies.
        if (getUploadState() == 1) { // 取消正在转换中的上传
            if (converter != null)
                converter.unregisterPlayerListener();
            stopProgressTimer();
            KtvConvertService.stopConvert();
            if (DebugLog.enabled)
                DebugLog.log(TAG, "cancelUpload stopConvert");
            deleteTempFiles();
            listener.onStop();
        } else if (getUploadState() == 2
                || getUploadState() == 3) {// 取消
            if (DebugLog.enabled)
                DebugLog.log(TAG, "cancelUpload cancel upload");
            cancelled = true;
        } else if (getUploadState() == 4) { // 转换完成后取消上传
            if (DebugLog.enabled)
                DebugLog.log(TAG,
                        "cancelUpload cancel upload, getUploadState is UPLOAD_STATE_RECORD_CONVERT_FINISH");
            listener.onStop();
        }
        setUploadState(0);
    }

    int getUploadProgress() {
        // Idle reports 0 even though uploadProgress keeps its last value.
        return getUploadState() == 0 ? 0 : uploadProgress;
    }

    // A.mp3.m4a -> A.mp3
    private String trimM4aSuffix(String fileName) {
        // Cuts at the first ".m4a", e.g. "A.m4a.mp3.m4a" gives "A"; a null, empty or suffix-free
        // name gives "".
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".m4a")) {
            return fileName.substring(0, fileName.indexOf(".m4a"));
        }
        return "";
    }

    /**
     * 是否只上传单个文件
     */
    private boolean isSingleFileUpload() {
        // Any of the three conditions alone makes the upload single-file.
        return fileType == 3
                || fileType == 4 || !isKtvOpus;
    }

    private int getUploadState() {
        return uploadState;
    }

    private void setUploadState(int state) {
        uploadState = state;
    }

    void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the handler thread and, for onStop, from cancelUpload's caller thread;
     * onSuccess gives the song MD5 and the voice file's MD5 and length.
     */
    interface UploadListener {
        void onStop();

        void onProgress(long totalSize, float progess, int speed);

        void onError(String errMsg, ProtocolError err);

        void onSuccess(String songMd5, String voiceMd5, long voiceLength);
    }

    /**
     * Created and dropped only by startProgressTimer and stopProgressTimer.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;

    /**
     * Each outcome becomes a handler message, so state changes from conversion are processed on
     * the upload thread.
     */
    private RecordFileTransform.TransformListener convertListener = new RecordFileTransform.TransformListener() {
        @Override
        public void onDone(String path) {
            // Marks the start of conversion into path and starts polling through message 100.
            KtvLog.info(TAG, "ConvertListener startConvert:" + path);
            ApmReporter2.getInstance().start(ApmDataEnum.KTV_CONVERT, -2);
            mConvertFilePath = path;
            convertStarted = true;
            handler.sendEmptyMessage(100);
        }

        @Override
        public void onConverted(String prepareFilePath, String enhanceVoiceFilePath) {
            // Both paths are saved before the check because startUpload reads them when message
            // 101 is handled.
            KtvLog.info(TAG, "mConvertFilePath:" + prepareFilePath + ", voiceFilePath:" + enhanceVoiceFilePath);
            mConvertFilePath = prepareFilePath;
            mVoiceFilePath = enhanceVoiceFilePath;

            long beginTime = System.currentTimeMillis();
            KtvFileMediaProbeEntity entity = KtvServiceUtil.checkAudioFile(prepareFilePath);
            if (DebugLog.enabled)
                DebugLog.log(TAG, "checkAudioFile cost time :" + (System.currentTimeMillis() - beginTime));

            int[] reason = entity.getFileParseData();
            // Here the probe result is read only when the array has more than one element;
            // otherwise it is 0.
            int transinfo = reason != null && reason.length > 1 ? reason[0] : 0;

            // A failed device check on the output posts 102 with arg1 2, arg2 2, which reports
            // without a retry.
            if (transinfo == 0 && needsReconvert(entity)) {
                Message msg = Message.obtain();
                msg.what = 102;
                msg.arg1 = 2;
                msg.arg2 = 2;
                handler.sendMessage(msg);
            } else {
                // The output must be over 10 KiB with probe result 0; otherwise 102 with arg1 1
                // allows one retry through retryParams.
                if (FileUtils.getFileSize(prepareFilePath) > 10 * 1024
                        && transinfo == 0) {
                    handler.sendEmptyMessage(101);
                    ApmReporter2.getInstance().setState(ApmDataEnum.KTV_CONVERT, true);
                    ApmReporter2.getInstance().end(ApmDataEnum.KTV_CONVERT, -2);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 102;
                    msg.arg1 = 1;
                    msg.arg2 = transinfo;
                    handler.sendMessage(msg);

                    KtvStatistics.onEvent(context, "ktv_convert_opus_invalid");
                    if (transinfo != 0) {
                        ApmReporter.reportError(ApmDataEnum.KTV_CONVERT, "00", 12, true);
                    } else {
                        ApmReporter.reportError(ApmDataEnum.KTV_CONVERT, "00", 9, true);
                    }
                }
                // The upload APM timer ends in both outcomes; startUpload restarts it if upload
                // begins.
                ApmReporter2.getInstance().end(ApmDataEnum.KTV_UPLOAD, -2);
            }
        }

        @Override
        public void onError(String prepareFilePath, int what, int extra) {
            // Converter failures post a plain 102 (arg1 0), which deletes temp files, goes idle
            // and reports with no retry.
            KtvLog.info(TAG, "onError:" + prepareFilePath + "what:" + what + "extra:"
                    + extra);
            mConvertFilePath = prepareFilePath;
            handler.sendEmptyMessage(102);
            ApmReporter.reportError(ApmDataEnum.KTV_UPLOAD, "01", 4, false);
            String tempMsg = "convert error what:" + what + " extra:" + extra
                    + " mSourceFilePath:" + mSourceFilePath
                    + " mConvertFilePath:" + mConvertFilePath;
            KtvFileLog.write(context, 103, 0, tempMsg, "");
            ApmReporter2.getInstance().setState(ApmDataEnum.KTV_CONVERT, false);

            // 根据错误类型转换上报的错误码
            if (what == 2) {
                // The APM code comes from what: 2 gives 9, 3 gives 10, 10 keeps the converter's
                // extra value and any other gives 11.
                extra = 9;
            } else if (what == 3) {
                extra = 10;
            } else if (what != 10) {
                extra = 11;
            }
            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_CONVERT, "para", "" + what);
            ApmReporter.reportError(ApmDataEnum.KTV_CONVERT, "00", extra, true);
        }
    };
}
